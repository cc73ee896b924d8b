/*
 * Runs the sign-up screen, which has collapsible personal, address and password sections and
 * country and state spinners. Volley GET requests with Accept and Authorization headers load the
 * countries, cached in AppController, and then the states of whichever country is selected.
 * doRegistration checks the required fields and posts the form. On success it marks the session
 * logged in, stores email and password in shared preferences, saves the user through NoSQL and
 * closes the activity. The countries and states lists share their order with the spinner adapters,
 * so a spinner position is used directly as an index into them.
 */
package com.branotia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.branotia.JSONParser.CountryGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.StateGetter;
import com.branotia.JSONParser.UserGetter;
import com.branotia.model.Country;
import com.branotia.model.States;
import com.branotia.model.user;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so that the section labels and both buttons send their taps to
 * one switch in onClick.
 */
public class SignUp extends ActionBarActivity implements OnClickListener {
	EditText editTextFname, editTextLName, editTextEmail, editTextTelphone,
			editTextFax, editTextCompany, editTextAdd1, editTextAdd2,
			editTextCity, editTextPinCode, editTextpass1, editTextpass2;
	TextView labelPersonal, labelAddress, labelPassword;
	LinearLayout lv_address, lv_pass;
	Spinner spCountry, spState;
	Switch swNewsLetter;
	Button btnCancel, btnSubmit;
	/**
	 * Same order as countryArray and the spCountry adapter, so a spinner position indexes it
	 * directly. The list object is the one cached in AppController.
	 */
	ArrayList<Country> countries;
	/**
	 * Stays null until the first state response arrives, then is replaced on every country change;
	 * its order matches the spState adapter.
	 */
	ArrayList<States> states;
	String[] countryArray;
	String TAG = SignUp.class.getSimpleName();
	/**
	 * Not cancelable, so it blocks input while a request runs; each callback hides it on both
	 * success and error.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		// Must run before setAdapter can be reached, because setAdapter fills spCountry, which is
		// only looked up here.
		doInitControl();
		SetActionBar();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);

		// The country list is fetched at most once per app process and shared through
		// AppController; later openings of the screen reuse it without a request.
		countries = AppController.getInstance().countries;
		if (countries == null) {
			Log.d(TAG, "country array null");
			pDialog.show();

			JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(
					Method.GET, Const.URL_LIST_COUNTRY, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							pDialog.hide();
							countries = new CountryGetter(SignUp.this)
									.getCountry(response);

							// Caching here is what lets the else branch skip the network next
							// time.
							AppController.getInstance().countries = countries;
							setAdapter();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d(TAG, "Error: " + error.getMessage());
							pDialog.hide();
						}
					}) {

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {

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
			// The "country" tag identifies this request in the shared queue so it can be cancelled
			// by tag.
			AppController.getInstance().addToRequestQueue(jsonObjItemReq,
					"country");

		} else {
			Log.d(TAG, "country array not null");
			setAdapter();
		}

	}

	/**
	 * Replaces the action bar with a custom view titled "Signup", hides the menu and cart icons,
	 * and makes the back icon close the activity.
	 */
	private void SetActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutParams lp_inner = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
		mCustomView.setLayoutParams(lp_inner);
		TextView txtname = (TextView) mCustomView
				.findViewById(R.id.tv_app_name);
		txtname.setText("Signup");
		mCustomView.findViewById(R.id.img_navigation_menu).setVisibility(View.GONE);

		mCustomView.findViewById(R.id.img_back).setVisibility(View.VISIBLE);;
		mCustomView.findViewById(R.id.rl_cart).setVisibility(View.GONE);


		mCustomView.findViewById(R.id.img_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mCustomView);
		// The custom view sits inside the support Toolbar; zeroing its content insets lets the
		// layout reach the left edge.
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}

	/**
	 * Builds a name array parallel to countries and binds it to spCountry. The resulting selection
	 * fires the country listener set in doInitControl, which then loads that country's states.
	 */
	public void setAdapter() {
		countryArray = new String[countries.size()];
		Country c;

		for (int i = 0; i < countries.size(); i++) {
			c = countries.get(i);
			countryArray[i] = c.name;

		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.textview_for_spinner, countryArray);
		spCountry.setAdapter(adapter);
		// Preselects the entry at index 105, which needs the list to hold at least 106 countries.
		spCountry.setSelection(105);

	}

	@Override
	public void onClick(View v) {

		// The three labels toggle their sections, cancel closes the screen, and sign-up starts
		// validation and submission.
		switch (v.getId()) {
		case R.id.tv_label1:

			// Looked up on every tap, while the address and password sections are kept in fields
			// because doRegistration also needs them.
			LinearLayout lv_Personal = (LinearLayout) findViewById(R.id.lv_personal);
			// isShown also returns false when an ancestor is hidden, so a tap in that state makes
			// the section VISIBLE.
			if (lv_Personal.isShown()) {
				lv_Personal.setVisibility(View.GONE);
			} else {
				lv_Personal.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btn_cancel:
			finish();
			break;
		
		case R.id.tv_label2:
			if (lv_address.isShown()) {
				lv_address.setVisibility(View.GONE);
			} else {
				lv_address.setVisibility(View.VISIBLE);				
			}
			break;
			
		case R.id.tv_label3:
			if (lv_pass.isShown()) {
				lv_pass.setVisibility(View.GONE);
			} else {
				lv_pass.setVisibility(View.VISIBLE);				
			}
			break;
			
		case R.id.btn_signup:
			doRegistration();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks every required field instead of stopping at the first empty one. Each empty field is
	 * marked, and its section is opened if it is collapsed. Fax, company and second address line
	 * are optional.
	 */
	private void doRegistration() {

		boolean validation_flag = true;
		// Declared final because the anonymous request reads them later in getParams. They hold
		// the field values as they were when the button was tapped.
		final String FNAME = editTextFname.getText().toString().trim();
		final String LNAME = editTextLName.getText().toString().trim();
		final String EMAIL = editTextEmail.getText().toString().trim();
		final String TELEPHONE = editTextTelphone.getText().toString().trim();
		final String FAX = editTextFax.getText().toString().trim();
		final String PASSWORD1 = editTextpass1.getText().toString().trim();
		final String PASSWORD2 = editTextpass2.getText().toString().trim();
		final String ADDRESS1 = editTextAdd1.getText().toString().trim();
		final String ADDRESS2 = editTextAdd2.getText().toString().trim();
		final String CITY = editTextCity.getText().toString().trim();
		final String POSTAL_CODE = editTextPinCode.getText().toString().trim();
		final String COMPANY = editTextCompany.getText().toString().trim();
		
		if (FNAME.equals("")) {				
			applyValidation(editTextFname);
			validation_flag = false;
		}
		if (LNAME.equals("")) {
			applyValidation(editTextLName);
			validation_flag = false;
		}
		if (EMAIL.equals("")) {
			applyValidation(editTextEmail);
			validation_flag = false;
		}
		if (TELEPHONE.equals("")) {
			applyValidation(editTextTelphone);
			validation_flag = false;
		}
		if (ADDRESS1.equals("")) {
			lv_address.setVisibility(View.VISIBLE);
			applyValidation(editTextAdd1);
			validation_flag = false;
		}
		if (CITY.equals("")) {
			lv_address.setVisibility(View.VISIBLE);
			applyValidation(editTextCity);
			validation_flag = false;
		}
		if (POSTAL_CODE.equals("")) {
			lv_address.setVisibility(View.VISIBLE);
			applyValidation(editTextPinCode);
			validation_flag = false;
		}
		if (PASSWORD1.equals("")) {
			lv_pass.setVisibility(View.VISIBLE);
			applyValidation(editTextpass1);
			validation_flag = false;
		}
		if (PASSWORD2.equals("")) {
			lv_pass.setVisibility(View.VISIBLE);
			applyValidation(editTextpass2);
			validation_flag = false;
		}
		
		// Compared only when every required field is filled. For example, "abc" against "abd"
		// shows the mismatch message and clears the flag, so the required-field message below is
		// shown as well.
		if (validation_flag) {
			if (!PASSWORD1.equals(PASSWORD2)) {
				new ErrorParser(this)
				.showTextError("Password confirmation does not match password!");				
				validation_flag = false;
			}
		}
		
		if (!validation_flag) {
			new ErrorParser(this)
			.showTextError("* A required field was not filled ! ");
		} else if (validation_flag) {
			// Stays up until either callback hides it, which keeps the user from submitting twice.
			pDialog.show();
			StringRequest jsonObjCatReq = new StringRequest(Method.POST,
					Const.URL_Registration, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d(TAG, "" + response);
							pDialog.hide();
							try {
								// The body must be a JSON object. A JSONException only prints a
								// trace, so the dialog is already hidden and the activity stays
								// open without storing anything.
								JSONObject jobj = new JSONObject(response);

								user u = new UserGetter(SignUp.this).getUser(jobj);

								Toast.makeText(SignUp.this,
										"Successfully Register..", 2000)
										.show();

								// Sets the logged-in flag and the first name in AppController,
								// where other screens can read them.
								AppController.getInstance().isLogin = true;
								AppController.getInstance().UNAME = u.firstname;

								// The email comes from the server's user object, while the
								// password is read again from the first password field and trimmed
								// the same way as PASSWORD1.
								SharedPreferences sp = getSharedPreferences(
										getResources().getString(
												R.string.login_Preference), Context.MODE_PRIVATE);
								SharedPreferences.Editor ed = sp.edit();

								ed.putString(
										getResources().getString(
												R.string.pre_email), u.email);

								ed.putString(
										getResources()
												.getString(R.string.pre_pass),
										editTextpass1.getText().toString()
												.trim());
								ed.commit();

								// Saves the user in the "User" bucket with the customer id turned
								// into a string as its key, e.g. customer_id 42 becomes "42".
								NoSQLEntity<user> entity = new NoSQLEntity<user>(
										"User", u.customer_id + "");
								entity.setData(u);
								NoSQL.with(SignUp.this).using(user.class)
										.save(entity);

								finish();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.hide();
							// Hands the Volley error to ErrorParser, which shows it to the user;
							// the form stays filled so it can be sent again.
							new ErrorParser(SignUp.this).ShowError(error);
						}
					}) {

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {

					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", Const.ACCEPT_VALUE);
					headers.put("Authorization", Const.AUTHORIZATION_VALUE);
					return headers;
				}

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("firstname", FNAME);
					params.put("lastname", LNAME);
					params.put("email", EMAIL);
					params.put("telephone", TELEPHONE);
					params.put("fax", FAX);
					params.put("password", PASSWORD1);
					params.put("confirm", PASSWORD2);
					if (swNewsLetter.isChecked()) {
						params.put("newsletter", "true");
					} else {
						params.put("newsletter", "false");
					}

					params.put("company", COMPANY);
					params.put("address_1", ADDRESS1);
					params.put("address_2", ADDRESS2);					
					params.put("city", CITY);					
					params.put("postcode", POSTAL_CODE);
					// The spinner position indexes countries, e.g. position 3 sends the country_id
					// of countries.get(3). An empty string is sent while the list is still null.
					params.put("country_id", countries == null ? ""
							: ""
									+ countries.get(
											spCountry.getSelectedItemPosition()).country_id);
					// Sent empty when no state list has loaded or the country has no states;
					// otherwise the state spinner position indexes states.
					params.put("zone_id", states == null || states.isEmpty() ? ""
							: "" + states.get(spState.getSelectedItemPosition()).zone_id);
					params.put("agree", "true");

					return params;
				}

			};
			AppController.getInstance().addToRequestQueue(jsonObjCatReq,
					"Register");
		}
	}

	/**
	 * Clearing the text lets the hint show, and the red hint color marks the field as missing.
	 */
	private void applyValidation(EditText editText) {
		editText.setText("");
		editText.setHintTextColor(Color.RED);
		editText.setFocusable(true);
	}

	/**
	 * Binds every view used by this activity and registers it as the click handler for the three
	 * labels and two buttons. It must run after setContentView, or the lookups find nothing.
	 */
	private void doInitControl() {
		lv_address=(LinearLayout)findViewById(R.id.lv_address);
		lv_pass=(LinearLayout)findViewById(R.id.lv_password);
		labelPersonal = (TextView) findViewById(R.id.tv_label1);
		labelPersonal.setOnClickListener(this);
		labelAddress = (TextView) findViewById(R.id.tv_label2);
		labelAddress.setOnClickListener(this);
		labelPassword = (TextView) findViewById(R.id.tv_label3);
		labelPassword.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSubmit = (Button) findViewById(R.id.btn_signup);
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		editTextFname = (EditText) findViewById(R.id.et_fname);
		editTextLName = (EditText) findViewById(R.id.et_lname);
		editTextEmail = (EditText) findViewById(R.id.et_Email);
		editTextTelphone = (EditText) findViewById(R.id.et_tel);
		editTextFax = (EditText) findViewById(R.id.et_fax);
		editTextCompany = (EditText) findViewById(R.id.et_company);
		editTextAdd1 = (EditText) findViewById(R.id.et_address1);
		editTextAdd2 = (EditText) findViewById(R.id.et_Address2);
		editTextCity = (EditText) findViewById(R.id.et_city);
		editTextPinCode = (EditText) findViewById(R.id.et_pin);
		editTextpass1 = (EditText) findViewById(R.id.et_pass1);
		editTextpass2 = (EditText) findViewById(R.id.et_pass2);
		spCountry = (Spinner) findViewById(R.id.sp_country);
		spState = (Spinner) findViewById(R.id.sp_State);
		swNewsLetter = (Switch) findViewById(R.id.switch_newsLetter);

		// reload the state list whenever another country is picked
		spCountry
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						
						// Uses the spinner's current position, which equals the position argument
						// here. The country_id is appended to the path, e.g. id 99 requests
						// ".../country/99".
						int selState = countries.get(
								spCountry.getSelectedItemPosition()).country_id;
						Log.d(TAG, "country" +  selState);
						pDialog.show();
						JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(
								Method.GET, Const.URL + "api/v1/common/country/" + selState, null,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										pDialog.hide();
										Log.d(TAG, "state request " + response.toString());
										// The list is replaced before the adapter is set, so the
										// zone_id lookup in getParams reads the same list the
										// state spinner shows.
										states = new StateGetter(SignUp.this)
												.getStates(response);
										String[] stateArray = new String[states
												.size()];
										States s;

										for (int i = 0; i < states.size(); i++) {
											s = states.get(i);
											stateArray[i] = s.name;
										}

										ArrayAdapter<String> adapter = new ArrayAdapter<String>(
												SignUp.this,
												R.layout.textview_for_spinner,
												stateArray);
										spState.setAdapter(adapter);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										Log.d(TAG, "Error: " + error.getMessage());
										pDialog.hide();
									}
								}) {

							@Override
							public Map<String, String> getHeaders()
									throws AuthFailureError {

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
						// Tagged "State" in the shared queue; each country change adds a new
						// request.
						AppController.getInstance().addToRequestQueue(
								jsonObjItemReq, "State");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

	}

}
