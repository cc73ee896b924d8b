/*
 * Shows an address form for checkout, used for the billing address or, when started with the
 * boolean extra "shipping", the shipping address. On creation it gets the country list from the
 * AppController cache or from the server, fills the country spinner, and then restores the last
 * address stored locally. Each country selection fetches that country's states, and the state
 * matching the stored zone is preselected. Save stores the form locally under the same key in both
 * modes and POSTs it; on success the activity returns the address to its caller with RESULT_OK and
 * finishes.
 */
package com.branotia.checkout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.colintmiller.simplenosql.RetrievalCallback;
import com.branotia.JSONParser.CountryGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.StateGetter;
import com.branotia.R;
import com.branotia.model.Country;
import com.branotia.model.Place;
import com.branotia.model.States;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingAdddress extends ActionBarActivity implements AdapterView.OnItemSelectedListener{
	
	EditText etFName,etLName,etEmail,etPhoneNumber,etFax,etCompany, etAddress1, etAddress2,etCity,etZip;
	Spinner spCountry,spState;
	Button bSave,bCancel;
	/**
	 * Same list object as AppController.countries once loaded, so spinner positions index straight
	 * into it.
	 */
	ArrayList<Country> countries;
	/**
	 * Replaced on every state response; positions in spState index into it, so it must match the
	 * adapter currently set on spState.
	 */
	ArrayList<States> states;
	/**
	 * Zone id from the stored address (0 until one is restored), read when a states response
	 * arrives to pick the state to preselect.
	 */
	int savedZone;
	static String TAG = BillingAdddress.class.getSimpleName();
	String[] countryArray;
	private Checkoutpager context;
	private String tag_json_obj = "jobj_req";
	/**
	 * Built non-cancelable, so the screen is blocked until a request's success or error callback
	 * dismisses it.
	 */
	private ProgressDialog pDialog;
	
	/**
	 * Binds the views, then loads countries; setAdapter, reached from either branch, is what fills
	 * the country spinner and starts restoring the stored address.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.checkout);
		SetActionBar();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
		
		etFName = (EditText)findViewById(R.id.etCheckOut_Fname);
		etLName = (EditText)findViewById(R.id.etCheckOut_Lname);
		etEmail = (EditText)findViewById(R.id.etCheckOut_email);
		etPhoneNumber = (EditText)findViewById(R.id.etCheckOut_telphone);
		etFax = (EditText)findViewById(R.id.etCheckOut_fax);
		// Logged-in users don't fill email, phone or fax here; the views are hidden but still read
		// by doSave.
		if(AppController.getInstance().isLogin){
			etEmail.setVisibility(View.GONE);
			etPhoneNumber.setVisibility(View.GONE);
			etFax.setVisibility(View.GONE);
		}
		
		etCompany = (EditText)findViewById(R.id.etCheckOut_company);
		etAddress1 = (EditText)findViewById(R.id.etCheckOut_address1);
		etAddress2 = (EditText)findViewById(R.id.etCheckOut_address2);
		etCity = (EditText)findViewById(R.id.etCheckOut_city);
		etZip = (EditText)findViewById(R.id.etCheckOut_pin);
		
		spCountry = (Spinner)findViewById(R.id.spCheckOut_country);
		spState = (Spinner)findViewById(R.id.spCheckOut_State);
		
		bSave = (Button)findViewById(R.id.bCheckOut_save);
		bCancel = (Button)findViewById(R.id.bCheckOut_cancel);
		
		countries = AppController.getInstance().countries;
		// A null cache means no earlier screen has loaded countries yet, so one GET is made and
		// its result cached for later openings.
		if(countries==null){
		pDialog.show();
		JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(Request.Method.GET,Const.URL_LIST_COUNTRY, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						pDialog.dismiss();
						countries = new CountryGetter(BillingAdddress.this).getCountry(response);
						// Cached on the shared controller so later openings of this screen take
						// the else branch and skip the request.
						AppController.getInstance().countries = countries;
						setAdapter();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Log.d(TAG, "Error: " + error.getMessage());
						new ErrorParser(BillingAdddress.this).ShowError(error);
					}
				}) {

			// Every request in this class sends the same Accept and Authorization constants.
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
		AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_obj);
		} else {
			Log.d(TAG, "country array not null");
			setAdapter();
		}
		
		bSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				doSave();
				
			}
		});
		
		// Cancel asks for confirmation before finishing; the back arrow in the action bar finishes
		// without asking.
		bCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(BillingAdddress.this)
				.setMessage("Are you sure you want to discard an changes?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}})
				     .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				             // do nothing
				         }
				     })
				     .show();
				
			}
		});
		
		
	}
	/**
	 * Replaces the default action bar with a custom layout: title by mode, back arrow shown, menu
	 * and cart hidden.
	 */
	private void SetActionBar() {
		final ActionBar mActionBar = getSupportActionBar();
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mCustomView = inflater.inflate(R.layout.actionbar_layout, null);
		LinearLayout.LayoutParams lp_inner = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(lp_inner);
		final TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.tv_app_name);
		// The same "shipping" extra later chooses the POST endpoint in sendPaymentAdderssRegiser.
		mTitleTextView.setText(getIntent().getBooleanExtra("shipping", false) ? "Shipping Address" : "Billing Address");
		mCustomView.findViewById(R.id.img_navigation_menu).setVisibility(View.GONE);
		mCustomView.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		mCustomView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCustomView.findViewById(R.id.rl_cart).setVisibility(View.GONE);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mCustomView);

		// The custom view's parent is the Toolbar; zero insets let the custom view span the full
		// width.
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

	}
	
	/**
	 * Needs countries to be non-null; called only after the cache is found or the GET succeeds.
	 */
	private void setAdapter() {
		countryArray = new String[countries.size()];
		for(int i = 0;i < countries.size();i++){
			Country c = countries.get(i);
			countryArray[i] = c.name;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textview_for_spinner, countryArray);
		spCountry.setAdapter(adapter);
		spCountry.setSelection(105); // default country position
		// The listener is set after the default selection; selecting a country is what triggers
		// the state request in onItemSelected.
		spCountry.setOnItemSelectedListener(this);
		// Restoring runs only after the country adapter exists, because it selects a country by
		// position in countries.
		loadAddress();
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the country spinner is handled; spState has no listener set here, so its selections
		// reach no code.
		switch (parent.getId()) {

		case R.id.spCheckOut_country:
			// Reads the spinner's current position rather than the position argument; both refer
			// to the same spinner here.
			int countryId = countries.get(spCountry.getSelectedItemPosition()).country_id;
			
			pDialog.show();
			// One request per selection; quick successive selections can each replace states and
			// the state adapter as their responses arrive.
			JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(Request.Method.GET,Const.URL + "api/v1/common/country/"+countryId, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							pDialog.dismiss();
							states = new StateGetter(BillingAdddress.this).getStates(response);
							String[] stateArray = new String[states.size()];
							// Defaults to the first state when savedZone isn't found. With zone
							// ids [10, 20, 30] and savedZone 20, saved ends as 1; with savedZone 0
							// or 40 it stays 0. With duplicate ids the last match wins.
							int saved = 0;
							for(int i = 0;i < states.size();i++){
								States s = states.get(i);
								stateArray[i] = s.name;
								if(s.zone_id == savedZone) saved = i;
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(BillingAdddress.this, R.layout.textview_for_spinner, stateArray);
							spState.setAdapter(adapter);
							spState.setSelection(saved);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.dismiss();
							Log.d(TAG, "Error: " + error.getMessage());
							new ErrorParser(BillingAdddress.this).ShowError(error);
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

					return params;
				}
			};
			AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_obj);
			break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	
	/**
	 * Collects the form into a Place, with every text field trimmed, stores it locally, then
	 * submits it.
	 */
	private void doSave() {
		final Place place = new Place();
		place.firstname = etFName.getText().toString().trim();
		place.lastname = etLName.getText().toString().trim();
		place.email = etEmail.getText().toString().trim();
		place.telephone = etPhoneNumber.getText().toString().trim();
		place.fax = etFax.getText().toString().trim();
		place.address_1 = etAddress1.getText().toString().trim();
		place.address_2 = etAddress2.getText().toString().trim();
		place.postcode = etZip.getText().toString().trim();
		place.city = etCity.getText().toString().trim();
		place.company = etCompany.getText().toString().trim();
		// With no country or state selected (list not loaded, or a country without zones) 0 is sent
		place.country_id = spCountry.getSelectedItemPosition() < 0 ? 0 : countries.get(spCountry.getSelectedItemPosition()).country_id;
		place.zone_id = spState.getSelectedItemPosition() < 0 ? 0 : states.get(spState.getSelectedItemPosition()).zone_id;
		// save the address 
		
			NoSQLEntity<Place> entity = new NoSQLEntity<Place>("shipping", "Billing");
			entity.setData(place);
			NoSQL.with(this).using(Place.class).save(entity);
			// The local save happens before the POST, so the address stays stored even if the
			// server call fails.
			sendPaymentAdderssRegiser(place);
	}
	
	/**
	 * Runs asynchronously; the callback fills the form only when a stored entry exists, and
	 * otherwise leaves it empty with the default country.
	 */
	private void loadAddress(){
			
			NoSQL.with(this).using(Place.class).bucketId("shipping").entityId("Billing").retrieve(new RetrievalCallback<Place>() {
				
				@Override
				public void retrievedResults(List<NoSQLEntity<Place>> entities) {
					
					if(entities.size() > 0){
						Place savedPlace = entities.get(0).getData();
						etFName.setText(savedPlace.firstname);
						etLName.setText(savedPlace.lastname);
						etEmail.setText(savedPlace.email);
						etPhoneNumber.setText(savedPlace.telephone);
						etFax.setText(savedPlace.fax);
						etCompany.setText(savedPlace.company);
						etAddress1.setText(savedPlace.address_1);
						etAddress2.setText(savedPlace.address_2);
						etZip.setText(savedPlace.postcode);
						etCity.setText(savedPlace.city);
						
						int j = 0;
						// Linear search for the stored country id. With ids [5, 7, 9] and a stored
						// id of 7, j ends at 1; with a stored id of 8, j reaches 3, the list size,
						// and the selection is left unchanged.
						while(j < countries.size() && countries.get(j).country_id != savedPlace.country_id){
							j++;
						}
						if(j < countries.size())
							spCountry.setSelection(j);
						// Set after the country selection, but it is read only when the states
						// response arrives, which then uses this value.
						savedZone = savedPlace.zone_id;
					}
					
				}
			});
	}
	 /**
	  * Posts the address to the shipping or payment endpoint, by mode; success returns the place
	  * to the caller and error keeps the screen open.
	  */
	 private void sendPaymentAdderssRegiser(final Place place){
	    	pDialog.show();
			// Opened from the shipping step, the new address is the shipping address
			StringRequest  postRequest  = new StringRequest (Request.Method.POST,
					getIntent().getBooleanExtra("shipping", false) ? Const.URL_SHIPPING_ADDRESS : Const.URL_PAYMENT_ADDRESS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Toast.makeText(BillingAdddress.this, "Successfully Added Payment Address", Toast.LENGTH_SHORT).show();
						Log.d(TAG, "REGISTER1 "+response);
						pDialog.dismiss();
						Log.d(TAG, "do login");
                        Intent returnIntent = new Intent();
						// Email, phone and fax are cleared from the returned place; the saved
						// local copy keeps them.
						place.email = null;
						place.telephone = null;
						place.fax = null;
						// The caller gets the address under the extra key "result" together with
						// RESULT_OK.
						returnIntent.putExtra("result",place);
						setResult(RESULT_OK,returnIntent);
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
							// The error is shown and the form stays open with its contents, so the
							// user can retry Save.
							new ErrorParser(BillingAdddress.this).ShowError(error);
						pDialog.dismiss();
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
				params.put("firstname",etFName.getText().toString().trim());
				params.put("lastname",etLName.getText().toString().trim());
				params.put("company",etCompany.getText().toString().trim());
			    params.put("address_1",etAddress1.getText().toString().trim());
				params.put("address_2",etAddress2.getText().toString().trim());
				params.put("city",etCity.getText().toString().trim());
				params.put("postcode",etZip.getText().toString().trim());
				// -1 from the spinner (no adapter or no items) is sent as 0, matching the rule in
				// doSave.
				params.put("country_id",""+(spCountry.getSelectedItemPosition() < 0 ? 0 : countries.get(spCountry.getSelectedItemPosition()).country_id));
				params.put("zone_id",""+(spState.getSelectedItemPosition() < 0 ? 0 : states.get(spState.getSelectedItemPosition()).zone_id));

				return params;
			}
		};
			AppController.getInstance().addToRequestQueue(postRequest,"RegisterStep1");
	    }
	 
	 /**
	  * Posts to the guest endpoint and, unlike the registered path, also sends email, telephone
	  * and fax.
	  */
	 private void sendPaymentAdderssGuess(final Place place){
	    	pDialog.show();
			StringRequest  postRequest  = new StringRequest (Request.Method.POST,Const.URL_GUEST,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Toast.makeText(BillingAdddress.this, "Successfully Added Payment Address", Toast.LENGTH_SHORT).show();
						pDialog.dismiss();
                        Intent returnIntent = new Intent();
						// The returned place keeps email, telephone and fax as entered.
						returnIntent.putExtra("result",place);
						setResult(RESULT_OK,returnIntent);
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						new ErrorParser(BillingAdddress.this).ShowError(error);
						pDialog.dismiss();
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
				params.put("firstname",etFName.getText().toString().trim());
				params.put("lastname",etLName.getText().toString().trim());
				params.put("company",etCompany.getText().toString().trim());
				// Guest submissions include the contact fields that the registered request leaves
				// out.
				params.put("email",etEmail.getText().toString().trim());
				params.put("telephone",etPhoneNumber.getText().toString().trim());
				params.put("fax",etFax.getText().toString().trim());
			    params.put("address_1",etAddress1.getText().toString().trim());
				params.put("address_2",etAddress2.getText().toString().trim());
				params.put("city",etCity.getText().toString().trim());
				params.put("postcode",etZip.getText().toString().trim());
				params.put("country_id",""+(spCountry.getSelectedItemPosition() < 0 ? 0 : countries.get(spCountry.getSelectedItemPosition()).country_id));
				params.put("zone_id",""+(spState.getSelectedItemPosition() < 0 ? 0 : states.get(spState.getSelectedItemPosition()).zone_id));

				return params;
			}
		};
			AppController.getInstance().addToRequestQueue(postRequest, tag_json_obj);
	    }
}
