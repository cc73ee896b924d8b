/*
 * Startup screen that prepares the API session and then opens NavigationDrawer. It resets the
 * confirm and pay URLs in Const, reads any saved credentials and token from the login preferences,
 * and requests a new token when none is stored. With a token in place, it logs in if both email
 * and password are saved. Every path that does not fail ends in getInitData, which loads cart,
 * settings and, when logged in, the wishlist before starting the main screen. Const's URLs and
 * Authorization value are static state shared with later requests, so they must be set before
 * those requests are queued.
 */
package com.branotia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.InitGetter;
import com.branotia.JSONParser.UserGetter;
import com.branotia.model.Cart;
import com.branotia.model.user;
import com.branotia.model.wishlist;
import com.branotia.utils.TinyDB;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends Activity {
	
	private String TAG = FirstActivity.class.getSimpleName();
	private SharedPreferences sp;
	private String access_token,token_type,UEmail,UPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_activity);
		Log.d(TAG, "onCreate");
		
		//set url 
		Const.URL_CONFIRM=Const.URL + "api/v1/checkout/confirm?access_token=";
		Const.URL_PAY=Const.URL + "api/v1/checkout/pay?access_token=";
		
		sp= getSharedPreferences(getResources().getString(R.string.login_Preference), Context.MODE_PRIVATE);
		UEmail=sp.getString(getResources().getString(R.string.pre_email), "");
		UPass=sp.getString(getResources().getString(R.string.pre_pass), "");
		access_token=sp.getString(getResources().getString(R.string.pre_access_token), "");
		token_type=sp.getString(getResources().getString(R.string.pre_token_type), "");
		
		// Missing preferences read back as empty strings, so either part being absent triggers a
		// fresh token request.
		if (access_token.equals("") || token_type.equals("")) {
			getToken();
		}else {
			// The stored type and token are joined with a space, so type "Bearer" and token "xyz"
			// give the header value "Bearer xyz".
			Const.AUTHORIZATION_VALUE=token_type+" "+access_token;
			Const.URL_CONFIRM=Const.URL_CONFIRM+access_token;
			Const.URL_PAY=Const.URL_PAY+access_token;
			Log.d(TAG, "Current Token restored");
			// Login is attempted only when both email and password were saved; otherwise the app
			// continues as a guest.
			if (UEmail.equals("") || UPass.equals("")) {
				getInitData();
			}else {
				doLogin(UEmail, UPass);
			}
			
		}
		
	}

	
	/**
	 * POSTs to the OAuth URL, authorised by the inital_token string resource because no access
	 * token exists yet. On success it sets Const, saves the token, and continues to login or init.
	 * On any failure it shows an error and closes the activity.
	 */
	private void getToken() {
		
		StringRequest jsonObjCatReq = new StringRequest(
				Request.Method.POST,
				Const.URL_OAUTH,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Token response received");
						try {
							JSONObject jobj=new JSONObject(response);
							// getString throws JSONException when a key is missing; the catch
							// below then toasts the message and finishes.
							token_type=jobj.getString("token_type");
							access_token=jobj.getString("access_token");
							
							Const.URL_CONFIRM=Const.URL_CONFIRM+access_token;
							Const.URL_PAY=Const.URL_PAY+access_token;
							Const.AUTHORIZATION_VALUE="Bearer "+access_token;
							
							Log.d(TAG, "Current Token received");
							SharedPreferences.Editor ed= sp.edit();
							// The type is saved as the literal "Bearer" rather than the received
							// token_type, which matches the header built on the line above.
							ed.putString(getResources().getString(R.string.pre_token_type), "Bearer");
							ed.putString(getResources().getString(R.string.pre_access_token), access_token);
							// commit writes synchronously, so the token is on disk before the next
							// request is queued.
							ed.commit();
							
							Log.d(TAG, "Authorization header set");
							if (UEmail.equals("") || UPass.equals("")) {
								getInitData();
							}else {
								doLogin(UEmail, UPass);
							}
						} catch (Exception e) {
							Log.d(TAG, e.toString());
							Toast.makeText(FirstActivity.this,
									"Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
							finish();
						}
					}

					
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						new ErrorParser(FirstActivity.this).ShowError(error);
						finish();

					}
				})

		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Authorization",
						getResources().getString(R.string.inital_token));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				return params;
			}

		};

		AppController.getInstance().addToRequestQueue(jsonObjCatReq, "LOGIN");
		
	}

	
	/**
	 * POSTs the saved email and password as form parameters. Whether the login succeeds or fails,
	 * it continues to getInitData, so the app opens either way.
	 */
	private void doLogin(final String email, final String password) {
		Log.d(TAG, "EMAIL= " + email);

		StringRequest jsonObjCatReq = new StringRequest(Request.Method.POST,
				Const.URL_LOGIN,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "" + response);
						try {
							JSONObject jobj = new JSONObject(response);
							user u = (new UserGetter(getApplicationContext()))
									.getUser(jobj);

							AppController.getInstance().UNAME = u.firstname;
							// saving login info

							AppController.getInstance().isLogin = true;

							// The user is saved in the NoSQL bucket "User", keyed by customer_id
							// as a string, so logging in again with the same customer replaces the
							// earlier entry.
							NoSQLEntity<user> entity = new NoSQLEntity<user>(
									"User", u.customer_id + "");
							entity.setData(u);
							NoSQL.with(getApplicationContext()).using(user.class)
									.save(entity);

							getInitData();
							

						} catch (JSONException e) {
							e.printStackTrace();
							// When the reply cannot be parsed, isLogin is left unchanged and
							// startup continues.
							getInitData();
						}

					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// A failed login continues as a guest, so the init request below leaves
						// out the wishlist.
						AppController.getInstance().isLogin = false;
						getInitData();

					}
				})

		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);
				params.put("password", password);

				return params;
			}

		};

		AppController.getInstance().addToRequestQueue(jsonObjCatReq, "LOGIN");
	}

	
	/**
	 * Builds the init URL from the login state. A guest gets URL_INIT + ",settings", and a
	 * logged-in user gets URL_INIT + ",settings,wishlist". isLogin must therefore be final before
	 * this runs, which is why doLogin calls it only from its callbacks.
	 */
	private void getInitData() {
		String InitUrl = Const.URL_INIT + ",settings";

		if (AppController.getInstance().isLogin) {
			InitUrl += ",wishlist";
		}

		StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET, InitUrl,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				InitGetter init = new InitGetter(response);
				Cart c = init.getCart();

				// A cart without a product list counts as zero items.
				if (c.products != null) {
					AppController.cartItem = c.products.size();
				} else {
					AppController.cartItem = 0;
				}

				init.getSetting();
				if (AppController.getInstance().isLogin) {
					ArrayList<wishlist> wishlist = init.getWishlist();
					TinyDB tinydb = new TinyDB(FirstActivity.this);

					ArrayList<Integer> loveArray = new ArrayList<>();

					// Only product ids are kept, as integers, and are stored under "love_ids".
					for (wishlist item : wishlist) {
						loveArray.add(Integer.valueOf(item.product_id));
					}
					tinydb.putListInt("love_ids", loveArray, FirstActivity.this);
				}
				Intent i= new Intent(FirstActivity.this,NavigationDrawer.class);
				startActivity(i);
				// Finishing here removes the startup screen, so Back from the main screen does not
				// return to it.
				finish();
			}

		},

		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "2Error: " + error.getMessage());
				if (error instanceof AuthFailureError) {
					// the saved token is no longer known: the next start asks for a new one
					sp.edit().remove(getResources().getString(R.string.pre_access_token)).commit();
				}
				Toast.makeText(FirstActivity.this,
						"Error: " + error.getMessage(), 2000).show();
				finish();
			}
		})

		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				return params;
			}

		};

		AppController.getInstance().addToRequestQueue(jsonObjCatReq,
				"catrItems");

	}

}
