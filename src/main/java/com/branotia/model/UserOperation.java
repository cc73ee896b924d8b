/*
 * Clears local login state only after the server's answer arrives, so a failed request leaves the
 * user logged in here and only shows the error through ErrorParser.
 */
package com.branotia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.utils.TinyDB;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/**
 * Account operations started from the drawer.
 */
public class UserOperation {

	private static String TAG = UserOperation.class.getSimpleName();
	/**
	 * Used for resources, preferences and TinyDB, and, when it is the NavigationDrawer, to refresh
	 * the drawer; with any other Context only the stored state is cleared.
	 */
	private Context context;

	public UserOperation(Context context) {
		this.context = context;
	}

	/**
	 * Logs out on the server, then forgets the login here: session, saved e-mail and password (so
	 * the next start does not log in again), wishlist ids and the cart count.
	 */
	public void doLogout() {
		// No parameters are added, so the POST carries only the headers set below.
		StringRequest jsonObjCatReq = new StringRequest(Request.Method.POST, Const.URL_LOGOUT,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "" + response);
				// These are the in-memory fields a new process would start without;
				// AccountTest.restartProcess resets the same ones.
				AppController.getInstance().isLogin = false;
				AppController.getInstance().UNAME = null;

				// Only the two credential keys are removed; other keys in that file stay. commit
				// writes at once, so a start right after finds them gone.
				SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.login_Preference), Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.remove(context.getResources().getString(R.string.pre_email));
				ed.remove(context.getResources().getString(R.string.pre_pass));
				ed.commit();

				// An empty list is written rather than the key removed; getListInt then reads the
				// empty string back as an empty list.
				new TinyDB(context).putListInt("love_ids", new ArrayList<Integer>(), context);

				// The server empties the session's cart when it logs out.
				AppController.cartItem = 0;

				// The cast is guarded: with another Context the drawer is left alone; otherwise
				// its badge shows "0".
				if (context instanceof NavigationDrawer) {
					((NavigationDrawer) context).changeLoginStatus();
					((NavigationDrawer) context).SetCartSize("" + AppController.cartItem);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				new ErrorParser(context).ShowError(error);
			}
		}){

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put(Const.ACCEPT_HEADER, Const.ACCEPT_VALUE);
				headers.put(Const.AUTHORIZATION_HEADER, Const.AUTHORIZATION_VALUE);
				return headers;
			}
		};

		AppController.getInstance().addToRequestQueue(jsonObjCatReq, "LOGOUT");
	}
}
