/*
 * Takes an email and password, posts them to the login endpoint, records the returned user, then
 * fetches cart and wishlist data before closing the screen. Control runs from onClick to doLogin
 * to getInitData. Each request is started only from the success callback of the one before it, so
 * init data is fetched only after the user has been parsed and saved. One progress dialog is shown
 * at the start of doLogin and stays up across both requests. The caller gets RESULT_OK and the
 * cart string only when both requests succeed.
 */
package com.branotia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

/**
 * A single click listener serves the back icon, the forgot-password link, sign-up and login, and
 * onClick tells them apart by view id.
 */
public class Login extends ActionBarActivity implements View.OnClickListener {
    Button btnlogin, btnsignup;
    EditText et_email, et_pass;
    /**
     * Created in onCreate before any click can call doLogin. It is not cancelable, so the user
     * cannot dismiss it while a request is running.
     */
    private ProgressDialog pDialog;
    String TAG = Login.class.getSimpleName();
    /**
     * Holds the parsed login response and is assigned inside the success callback.
     */
    JSONObject jobj;
    TextView tv_forgetpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below. SetActionBar also wires the
        // back icon to this listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SetActionBar();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));
        pDialog.setCancelable(false);
        tv_forgetpass = (TextView) findViewById(R.id.textview_forgot_password);

        btnlogin = (Button) findViewById(R.id.button_login);
        btnsignup = (Button) findViewById(R.id.button_sign_up);
        et_email = (EditText) findViewById(R.id.edittext_email);
        et_pass = (EditText) findViewById(R.id.edittext_password);
        btnlogin.setOnClickListener(this);
        btnsignup.setOnClickListener(this);
        tv_forgetpass.setOnClickListener(this);



        pDialog.setCanceledOnTouchOutside(false);


    }
    /**
     * Replaces the support action bar with a custom view titled "Login". It hides the menu and
     * cart icons and shows a back icon whose taps reach onClick as img_back.
     */
    private void SetActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp_inner = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        View mCustomview = inflater.inflate(R.layout.actionbar_layout, null);
        mCustomview.setLayoutParams(lp_inner);
        TextView tv = (TextView) mCustomview.findViewById(R.id.tv_app_name);
        tv.setText("Login");
        mCustomview.findViewById(R.id.img_navigation_menu).setVisibility(View.GONE);
        mCustomview.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        mCustomview.findViewById(R.id.img_back).setOnClickListener(this);
        mCustomview.findViewById(R.id.rl_cart).setVisibility(View.GONE);

        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(mCustomview);
        // The custom view's parent is cast to Toolbar so its content insets can be set to zero,
        // which lets the custom view use the full width.
        Toolbar parent = (Toolbar) mCustomview.getParent();
        parent.setContentInsetsAbsolute(0, 0);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                Login.this.finish();
                break;
            case R.id.textview_forgot_password:
                Intent forgetIntent=new Intent(Login.this,ForgetPassword.class);
                startActivity(forgetIntent);
                break;
            case R.id.button_sign_up:
                Intent signUpIntent=new Intent(Login.this,SignUp.class);
                startActivity(signUpIntent);
                break;
            case R.id.button_login:
               String strEmail=et_email.getText().toString();
               String strPass=et_pass.getText().toString();
               if(!strEmail.equals( "")){
                    doLogin(strEmail, strPass);
                }else
                {
                    new ErrorParser(Login.this).showTextError("Warning: No match for E-Mail Address and/or Password.");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shows the dialog, then queues a POST with email and password as form parameters. The dialog
     * is hidden by an error in either request or by getInitData's success.
     */
    private void doLogin(final String email, final String password) {

        pDialog.show();
        Log.d(TAG, email);
        StringRequest jsonObjCatReq = new StringRequest(Request.Method.POST,
                Const.URL_LOGIN,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + response);

                try {
                    // A response that is not valid JSON goes to the catch block, which hides the
                    // dialog and shows the parse message.
                    jobj = new JSONObject(response);
                    final UserGetter userGetter = new UserGetter(Login.this);
                    final user u = userGetter.getUser(jobj);
                    // Global login state and display name are set before anything is persisted.
                    AppController.getInstance().isLogin=true;
                    AppController.getInstance().UNAME=u.firstname;


                    // Stores the email returned by the server and the typed password under the
                    // login preference keys. commit writes them synchronously before the init
                    // request starts.
                    SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.login_Preference), Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString(getResources().getString(R.string.pre_email), u.email);
                    ed.putString(getResources().getString(R.string.pre_pass), password);
                    ed.commit();

                    // Saves the user in the "User" bucket, keyed by the customer id as a string,
                    // so id 42 becomes key "42".
                    NoSQLEntity<user> entity = new NoSQLEntity<user>("User", "" + u.customer_id);
                    entity.setData(u);
                    NoSQL.with(Login.this).using(user.class).save(entity);


                   // Called only after the user has been saved. The dialog is still showing and is
                   // hidden when this request finishes.
                   getInitData();


                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.hide();
                    Toast.makeText(Login.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Hides the dialog before ErrorParser reports the network error.
                pDialog.hide();
                new ErrorParser(Login.this).ShowError(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both requests send the same Accept and Authorization headers.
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

        // Queued on the app-wide request queue under the tag "LOGIN".
        AppController.getInstance().addToRequestQueue(jsonObjCatReq, "LOGIN");
    }

    private void getInitData() {
        // Adds ",wishlist" to the init URL, and InitGetter reads both the cart and the wishlist
        // from this one response.
        String InitUrl = Const.URL_INIT + ",wishlist";
        StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET, InitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                final InitGetter init = new InitGetter(response);
                final Cart c = init.getCart();

                // A null product list counts as an empty cart, so the global count becomes 0.
                if (c.products != null) {
                    AppController.cartItem = c.products.size();
                } else {
                    AppController.cartItem = 0;
                }
                // Copies each wishlist product id into the "love_ids" list in TinyDB, so items for
                // products 5 and 9 are stored as [5, 9].
                ArrayList< wishlist> wishlist= init.getWishlist();
                TinyDB tinydb = new TinyDB(Login.this);
                ArrayList<Integer> loveArray = new ArrayList<Integer>();
                for (wishlist w : wishlist) {
                    loveArray.add(w.product_id);
                }
                tinydb.putListInt("love_ids", loveArray,Login.this);


                // Passes the raw cart string back to the starting activity along with RESULT_OK.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("strCart", init.getCartString());
                setResult(RESULT_OK, returnIntent);
                Login.this.finish();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On failure the screen finishes without calling setResult, so the caller never
                // receives the cart string.
                Log.d(TAG, "2Error: " + error.getMessage());
                Toast.makeText(Login.this, "Error: " + error.getMessage(), 2000).show();
                Login.this.finish();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", Const.ACCEPT_VALUE);
                headers.put("Authorization", Const.AUTHORIZATION_VALUE);

                return headers;
            }

            // This GET request sends no form parameters.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };


        // Queued under the tag "catrItems".
        AppController.getInstance().addToRequestQueue(jsonObjCatReq, "catrItems");
    }


}
