/*
 * Lets the user set a new password. The two entries must match and be at least 4 characters long
 * before a POST carrying both values is sent. On success the password is saved into the login
 * preferences, and any failure is shown through ErrorParser. The progress dialog blocks input from
 * the request until either listener hides it.
 */
package com.branotia.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class ChangePassword extends Fragment implements View.OnClickListener {
	EditText edit_Pass1;
	EditText edit_Pass2;
	Button btnCancel;
	Button btnChangePass;
	String TAG = ChangePassword.class.getSimpleName();
	private ProgressDialog pDialog;

	private String sessionId;

	public ChangePassword(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "Changepassword");
		View v = inflater.inflate(R.layout.change_password, container, false);
		Log.d(TAG, "Changepassword");
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(getActivity().getResources().getString(
				R.string.loading));

		pDialog.setCancelable(false);
		v.findViewById(R.id.button_ChangePassword).setOnClickListener(this);
		v.findViewById(R.id.button_cancel).setOnClickListener(this);
		edit_Pass1 = (EditText) v.findViewById(R.id.edittext_password1);
		edit_Pass2 = (EditText) v.findViewById(R.id.edittext_password2);

		Log.d(TAG, "null");

		return v;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_ChangePassword:
			
			// Matching is checked first, then length: entries "abc" and "abc" match but are
			// rejected as too short, while "abcd" twice goes on to the request.
			if (edit_Pass1.getText().toString().equals(edit_Pass2.getText().toString())) {
				// length() counts the raw field text, spaces included.
				if (edit_Pass1.length() < 4) {
					new ErrorParser(getActivity())
							.showTextError("Password must be between 4 and 20 characters!");
				} else {
					
					doChangePassword();
		
				
				}

			} else {
				new ErrorParser(getActivity())
						.showTextError("Conform Password not Match!!!");

			}

			break;
		case R.id.button_cancel:
			// Cancel finishes the hosting activity.
			getActivity().finish();
			break;

		}

	}

	private void doChangePassword() {
		pDialog.show();
		// The POST carries the fixed Accept and Authorization headers from Const and the form
		// parameters built below.
		StringRequest jsonObjCatReq = new StringRequest(Request.Method.POST,
				Const.URL_CHANGE_PASSWORD,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						pDialog.hide();
						Toast.makeText(getActivity(), "Password was Changed",
								2000).show();
						SharedPreferences sp = getActivity()
								.getSharedPreferences(
										getResources().getString(
												R.string.login_Preference),
										Context.MODE_PRIVATE);

						SharedPreferences.Editor ed = sp.edit();
						// The stored value is the trimmed first entry, read from the field when
						// the response arrives.
						ed.putString(
								getResources().getString(R.string.pre_pass),
								edit_Pass1.getText().toString().trim());
						// commit writes the preference synchronously, before the log line below
						// runs.
						ed.commit();
						Log.d(TAG, "Response" + response);
						

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.hide();
						// Errors leave the stored preferences untouched.
						new ErrorParser(getActivity()).ShowError(error);
				
					}
				}) {

			@SuppressWarnings("deprecation")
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

				// Both entries go to the server untrimmed, under the keys password and confirm.
				params.put("password", edit_Pass1.getText().toString());
				params.put("confirm", edit_Pass2.getText().toString());

				return params;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjCatReq,
				"CHANGE_PASSWORD");

	}

}
