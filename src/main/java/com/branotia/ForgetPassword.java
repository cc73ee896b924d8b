/*
 * Screen where a user requests a password-reset email. onCreate installs a custom action bar with
 * a back arrow, builds a progress dialog that cannot be cancelled, and routes both buttons to
 * onClick. Send with an empty field shows an error. Otherwise it shows the dialog and POSTs the
 * email with the shared Const headers. Success shows a toast and closes the screen; failure hides
 * the dialog and shows the error, leaving the screen open for another try.
 */
package com.branotia;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.branotia.JSONParser.ErrorParser;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassword extends ActionBarActivity implements View.OnClickListener{

	EditText et_forget_email;
	Button btn_forget_cancel, btn_forget_send;
	String TAG=ForgetPassword.class.getSimpleName();
	private ProgressDialog pDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		SetActionBar();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
		btn_forget_cancel=(Button) findViewById(R.id.button_cancel);
		btn_forget_send=(Button) findViewById(R.id.button_send);
		et_forget_email=(EditText) findViewById(R.id.edittext_forgetemail);
		
		
		btn_forget_cancel.setOnClickListener(this);
		btn_forget_send.setOnClickListener(this);
		
	}
	/**
	 * Inflates actionbar_layout, hides the menu and cart views, shows a back arrow that closes the
	 * screen, and installs the layout as the action bar's only content.
	 */
	private void SetActionBar() {

		ActionBar mActionBar = getSupportActionBar();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout.LayoutParams lp_inner = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
		mCustomView.setLayoutParams(lp_inner);
		
		TextView tv_actiontitle = (TextView) mCustomView.findViewById(R.id.tv_app_name);
		tv_actiontitle.setText("Forget password");
		
		mCustomView.findViewById(R.id.img_navigation_menu).setVisibility(
				View.GONE);
		mCustomView.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		
		mCustomView.findViewById(R.id.rl_cart).setVisibility(View.GONE);
		mCustomView.findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mCustomView);
		// The custom view has a Toolbar parent only after setCustomView, so this lookup must come
		// after it. Clearing the insets lets the custom layout span the full width.
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_send:
			// Only an empty field is rejected; text made only of spaces is still sent.
			if (et_forget_email.getText().toString().equals("")) {
				new ErrorParser(this).showTextError("A email was required ");
			}else {
				Log.d(TAG,"send click");
				// The dialog cannot be cancelled, so each callback below must hide it.
				pDialog.show();
				StringRequest jsonObjCatReq = new StringRequest(Request.Method.POST,
						Const.URL_FORGET_PASSWORD,

						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								hideProgressDialog();
								Toast.makeText(ForgetPassword.this, "Password was send in your Email", 2000).show();
								Log.d(TAG, "Response"+response);
								finish();
							}
						},

						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

								hideProgressDialog();
								new ErrorParser(ForgetPassword.this).ShowError(error);
								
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

						// getParams runs when Volley builds the request body, so the field's text
						// is read at that moment.
						params.put("email", et_forget_email.getText().toString());
						return params;
					}

				};

				AppController.getInstance().addToRequestQueue(jsonObjCatReq,
						"FORGET_PASSWORD");
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * The isShowing check makes it harmless to call this from either callback.
	 */
	private void hideProgressDialog() {
		if (pDialog.isShowing())
			pDialog.hide();
	}
	

}
