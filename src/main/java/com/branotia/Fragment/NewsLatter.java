/*
 * Shows the customer's newsletter subscription in a switch and saves it back to the same endpoint.
 * When the view is built, a GET request runs to read the current value into the switch. Save sends
 * a POST with the switch state, and Cancel closes the host activity. Both requests go through
 * NewsLetterOperation, which uses the method argument to decide whether a response fills the
 * switch or only shows a toast.
 */
package com.branotia.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.R;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Newsletter page of the account: shows whether the customer is subscribed and saves the choice.
 */
public class NewsLatter extends Fragment implements View.OnClickListener {
	/**
	 * Found in onCreateView; the GET response writes to it and the POST body reads from it.
	 */
	Switch swNewsLetter;
	String TAG = NewsLatter.class.getSimpleName();
	private ProgressDialog pDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_letter, container, false);
		// One non-cancelable dialog is shared by both request kinds; each listener hides it again.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
		swNewsLetter = (Switch) v.findViewById(R.id.switch_newsLetter);
		v.findViewById(R.id.btn_newsletter_save).setOnClickListener(this);
		v.findViewById(R.id.btn_newsletter_cancel).setOnClickListener(this);
		// The switch is looked up before this call so the GET response has a view to set.
		NewsLetterOperation(Request.Method.GET);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_newsletter_save:
			NewsLetterOperation(Request.Method.POST);
			break;
		case R.id.btn_newsletter_cancel:
			// Cancel saves nothing and closes the activity that holds this fragment.
			getActivity().finish();
			break;
		}
	}

	/**
	 * GET reads the subscription into the switch; POST saves the switch.
	 */
	private void NewsLetterOperation(final int method) {
		pDialog.show();
		StringRequest postRequest = new StringRequest(method, Const.URL_NewsLatter,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.hide();
						Log.d(TAG, "Response" + response);
						// The method is captured as final so the callback can tell a read from a
						// save.
						if (method == Request.Method.GET) {
							try {
								// Expects a boolean "newsletter" key; if it is missing or not a
								// boolean, the switch keeps its state and the trace is printed.
								swNewsLetter.setChecked(new JSONObject(response).getBoolean("newsletter"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(), "Your newsletter subscription has been updated", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.hide();
						// Server and network errors go to ErrorParser, which reports them to the
						// user.
						new ErrorParser(getActivity()).ShowError(error);
					}
				}) {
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
				// Volley reads params only for methods that carry a body, so the GET ignores this
				// map; a POST sends the current switch as "1" or "0".
				params.put("newsletter", swNewsLetter.isChecked() ? "1" : "0");
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(postRequest, "NEWSLETTER");
	}
}
