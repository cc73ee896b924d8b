package com.branotia.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.interfaces.ICartOperation;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.HashMap;
import java.util.Map;

/**
 * Cart requests made from the cart screen. Each reply text, which holds the cart under "cart", is
 * handed to the listener set when the reply arrives, so the listener may be set after the call.
 */
public class CartOperation {

	/**
	 * Log tag only.
	 */
	private static String TAG = CartOperation.class.getSimpleName();
	private Context context;
	private ICartOperation listener;

	public CartOperation(Context context) {
		this.context = context;
	}

	public void setCartListener(ICartOperation listener) {
		this.listener = listener;
	}

	public void getCart() {
		sendRequest(Request.Method.GET, Const.URL_CART, new HashMap<String, String>());
	}

	/**
	 * The key goes in the URL because a DELETE request carries no body.
	 */
	public void RemoveCart(String key) {
		sendRequest(Request.Method.DELETE, Const.URL_CART_PRODUCT + "/" + Uri.encode(key), new HashMap<String, String>());
	}

	public void doChangeQuantity(String key, int quantity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		// Sent as a form value, so the number goes as text.
		params.put("quantity", "" + quantity);
		sendRequest(Request.Method.PUT, Const.URL_CART_PRODUCT, params);
	}

	/**
	 * GET and DELETE carry no body in Volley, so their parameter maps are never sent.
	 */
	private void sendRequest(int method, String url, final Map<String, String> params) {
		StringRequest jsonObjCatReq = new StringRequest(method, url,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "cart changed");
				if (listener != null) {
					// Only the listener set last hears the reply; with none set, the reply is
					// dropped.
					listener.onCartChanged(response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures go to ErrorParser only; the listener is never told of them.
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

			@Override
			protected Map<String,String> getParams(){
				return params;
			}
		};

		// Every cart request shares this tag, so they can be cancelled together.
		AppController.getInstance().addToRequestQueue(jsonObjCatReq, "catrItems");
	}
}
