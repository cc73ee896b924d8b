/*
 * Lets the logged-in customer edit their profile. On view creation the form is filled from the
 * locally stored user records, matched to the e-mail saved in the login preferences. Pressing the
 * edit button sends the trimmed field values in a PUT request. The reply is parsed into a user,
 * which then updates the app-wide first name, the saved login e-mail and the local record. The
 * progress dialog is shown before the request and hidden in both the success and the error
 * listener.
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
import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.colintmiller.simplenosql.RetrievalCallback;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.UserGetter;
import com.branotia.R;
import com.branotia.model.user;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAccountInformation extends Fragment implements View.OnClickListener  {
	EditText edit_fname;
	EditText edit_lname;
	EditText edit_email;
	
	EditText edit_tel;
	EditText edit_fax;
	Button btnCancel;
	Button btnChangePass;

	String TAG = ChangeAccountInformation.class.getSimpleName();
	private ProgressDialog pDialog;

	private String sessionId;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.change_account_info, container,
				false);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(getResources().getString(R.string.loading));
		// Non-cancelable, so the dialog stays up until a response or error listener hides it.
		pDialog.setCancelable(false);
		v.findViewById(R.id.btn_edit_account_info).setOnClickListener(this);
		v.findViewById(R.id.btn_cancel).setOnClickListener(this);
		edit_fname = (EditText) v.findViewById(R.id.et_fname);
		edit_lname = (EditText) v.findViewById(R.id.et_lname);
		edit_email = (EditText) v.findViewById(R.id.et_Email);
		edit_tel = (EditText) v.findViewById(R.id.et_tel);
		edit_fax = (EditText) v.findViewById(R.id.et_fax);
		// every customer who logged in on this device is stored; show the one logged in now
		final String loginEmail = getActivity().getSharedPreferences(getResources().getString(R.string.login_Preference), Context.MODE_PRIVATE)
				.getString(getResources().getString(R.string.pre_email), "");
		 // The retrieval answers through a callback, so the fields stay empty until it runs, and
		 // they stay empty if no stored record matches.
		 NoSQL.with(getActivity()).using(user.class).bucketId("User").retrieve(new RetrievalCallback<user>() {

		        @Override
		        public void retrievedResults(List<NoSQLEntity<user>> retrievedObjects) {
		            for (NoSQLEntity<user> entity : retrievedObjects) {
		            user u = entity.getData();
		            // The match ignores letter case, so e-mails that differ only in case still
		            // match; if several records match, the last one iterated fills the fields.
		            if (!loginEmail.equalsIgnoreCase(u.email)) continue;
		            edit_fname.setText(u.firstname);
		            edit_lname.setText(u.lastname);
		            edit_email.setText(u.email);
		            edit_tel.setText(u.telephone);
		            edit_fax.setText(u.fax);
		            }
		        }

		});

		return v;
	}
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_edit_account_info:
			changeAccountData();
			break;
		case R.id.btn_cancel:
			// Cancel closes the whole hosting activity, not just this fragment.
			getActivity().finish();
			break;
	
		}

	}

	private void changeAccountData() {
		pDialog.show();

		

		StringRequest postRequest = new StringRequest(Request.Method.PUT,Const.URL_CHANGE_ACCOUNT_DATA,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.hide();
						Log.d(TAG, "" + response);
						try {
							JSONObject jobj = new JSONObject(response);
							// UserGetter turns the JSON reply into a user, and the shared UNAME
							// then takes the new first name.
							user u = new UserGetter(getActivity()).getUser(jobj);
				            AppController.getInstance().UNAME = u.firstname;
							// the next start logs in again with the changed e-mail
							SharedPreferences.Editor ed = getActivity().getSharedPreferences(
									getResources().getString(R.string.login_Preference), Context.MODE_PRIVATE).edit();
							ed.putString(getResources().getString(R.string.pre_email), u.email);
							ed.commit();
							Toast.makeText(getActivity(), "Successfully Changed Data..", 2000).show();
							 // The record is keyed by the customer id in the User bucket, the same
							 // bucket the form was filled from.
							 NoSQLEntity<user> entity = new NoSQLEntity<user>("User", ""+u.customer_id);
						        entity.setData(u);
						        NoSQL.with(getActivity()).using(user.class).save(entity);
						
							
					
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged: the dialog is already
							// hidden, and no success toast appears because the toast comes after
							// parsing.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.hide();
						
						// ErrorParser presents the Volley failure to the user.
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
			
					// Volley calls getParams when it builds the body, so each value is the field's
					// text at send time, trimmed.
					params.put("firstname", edit_fname.getText().toString().trim());
					params.put("lastname", edit_lname.getText().toString().trim());
					params.put("email", edit_email.getText().toString().trim());
					params.put("telephone", edit_tel.getText().toString().trim());
				    params.put("fax", edit_fax.getText().toString().trim());
				    
				    return params;
			}
		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(postRequest, "LOGIN");
	}

}
