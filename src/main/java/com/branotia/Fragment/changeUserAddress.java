/*
 * Lets the user add a new address-book entry or edit an existing one on the checkout form layout.
 * For Edit, the address is fetched first and its fields are copied into the form; then the
 * countries are loaded. The country list is cached in AppController and used to build the country
 * spinner. Each country selection fetches that country's zones into the state spinner. The
 * countries and states lists stay index-aligned with their spinners, and doSave relies on this
 * when it turns the selected positions into ids for the POST or PUT.
 */
package com.branotia.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.branotia.JSONParser.CountryGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.PlaceGetter;
import com.branotia.JSONParser.StateGetter;
import com.branotia.R;
import com.branotia.interfaces.IFilter;
import com.branotia.model.Country;
import com.branotia.model.Place;
import com.branotia.model.States;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Address book form, started by ListAddressEntries for request 11: "operation" is "Add" or "Edit"
 * (with the int "address_id"). Saves to account/address and returns RESULT_OK so the list
 * reloads.
 */
public class changeUserAddress extends ActionBarActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * Form fields filled by loadAddress and read back in getParams when saving.
	 */
	EditText etFName, etLName, etCompany, etAddress1, etAddress2, etCity, etZip;
	Spinner spCountry, spState;
	Button bSave, bCancel;
	/**
	 * Same order as the country spinner's entries, so a spinner position indexes this list
	 * directly.
	 */
	ArrayList<Country> countries;
	/**
	 * Replaced on each country selection; its order matches the state spinner's entries.
	 */
	ArrayList<States> states;
	static String TAG = changeUserAddress.class.getSimpleName();
	private String tag_json_obj = "jobj_req";
	private ProgressDialog pDialog;
	/**
	 * "Edit" switches the title, the initial load and the save method; any other value, null
	 * included, is treated as Add.
	 */
	private String operation;
	/**
	 * Defaults to 0 when the intent has no "address_id"; it is used only in the URLs of the Edit
	 * path.
	 */
	private int address_id;
	/**
	 * The address being edited, null when adding.
	 */
	private Place place;
	/**
	 * Static because ListAddressEntries sets it on an instance it never starts. The list reloads
	 * from onActivityResult on RESULT_OK, so it is only kept here.
	 */
	private static IFilter filter;

	public void setIFilter(IFilter filter) {
		changeUserAddress.filter = filter;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.checkout);
		// The extras are read before SetActionBar, because the title is chosen from operation.
		operation = getIntent().getStringExtra("operation");
		address_id = getIntent().getIntExtra("address_id", 0);
		SetActionBar();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);

		etFName = (EditText) findViewById(R.id.etCheckOut_Fname);
		etLName = (EditText) findViewById(R.id.etCheckOut_Lname);
		// An address book entry has no e-mail, telephone or fax.
		findViewById(R.id.etCheckOut_email).setVisibility(View.GONE);
		findViewById(R.id.etCheckOut_telphone).setVisibility(View.GONE);
		findViewById(R.id.etCheckOut_fax).setVisibility(View.GONE);
		etCompany = (EditText) findViewById(R.id.etCheckOut_company);
		etAddress1 = (EditText) findViewById(R.id.etCheckOut_address1);
		etAddress2 = (EditText) findViewById(R.id.etCheckOut_address2);
		etCity = (EditText) findViewById(R.id.etCheckOut_city);
		etZip = (EditText) findViewById(R.id.etCheckOut_pin);

		spCountry = (Spinner) findViewById(R.id.spCheckOut_country);
		spState = (Spinner) findViewById(R.id.spCheckOut_State);

		bSave = (Button) findViewById(R.id.bCheckOut_save);
		bCancel = (Button) findViewById(R.id.bCheckOut_cancel);

		// For Edit the address is loaded first, so the country spinner starts on its country.
		if ("Edit".equals(operation)) {
			loadAddress();
		} else {
			loadCountries();
		}

		bSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSave();
			}
		});

		bCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks before discarding; only the positive button finishes the activity without a
				// result.
				new AlertDialog.Builder(changeUserAddress.this)
						.setMessage("Are you sure you want to discard an changes?")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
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
	 * Replaces the action bar with the shared custom layout, with a back arrow that finishes the
	 * activity and no menu or cart.
	 */
	private void SetActionBar() {
		final ActionBar mActionBar = getSupportActionBar();
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mCustomView = inflater.inflate(R.layout.actionbar_layout, null);
		LinearLayout.LayoutParams lp_inner = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(lp_inner);
		final TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.tv_app_name);
		mTitleTextView.setText("Edit".equals(operation) ? "Edit Address" : "Add Address");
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

		// The custom view's parent is the support Toolbar; clearing its insets lets the layout
		// span the full width.
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}

	/**
	 * Fetches one address by id and chains into loadCountries, so place is set before setAdapter
	 * looks for its country.
	 */
	private void loadAddress() {
		pDialog.show();
		StringRequest jsonObjItemReq = new StringRequest(Request.Method.GET, Const.URL_ADDRESS + "/" + address_id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.hide();
						// If the response cannot be parsed into a place, the fields stay empty and
						// the country falls back to the default position.
						place = new PlaceGetter(changeUserAddress.this).getPlaceusingID(response);
						if (place != null) {
							etFName.setText(place.firstname);
							etLName.setText(place.lastname);
							etCompany.setText(place.company);
							etAddress1.setText(place.address_1);
							etAddress2.setText(place.address_2);
							etCity.setText(place.city);
							etZip.setText(place.postcode);
						}
						// Runs even when place is null, so the country spinner is always filled
						// after a successful load.
						loadCountries();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.hide();
						new ErrorParser(changeUserAddress.this).ShowError(error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;
			}
		};
		AppController.getInstance().addToRequestQueue(jsonObjItemReq, "Address");
	}

	private void loadCountries() {
		// Countries are fetched once per app process; later forms reuse the list in AppController
		// and skip the request.
		countries = AppController.getInstance().countries;
		if (countries == null) {
			pDialog.show();
			JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(Request.Method.GET, Const.URL_LIST_COUNTRY, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							pDialog.hide();
							countries = new CountryGetter(changeUserAddress.this).getCountry(response);
							// Cached before setAdapter so other screens can reuse the list.
							AppController.getInstance().countries = countries;
							setAdapter();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.hide();
							Log.d(TAG, "Error: " + error.getMessage());
							new ErrorParser(changeUserAddress.this).ShowError(error);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", Const.ACCEPT_VALUE);
					headers.put("Authorization", Const.AUTHORIZATION_VALUE);
					return headers;
				}
			};
			AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_obj);
		} else {
			setAdapter();
		}
	}

	private void setAdapter() {
		// Names are copied in list order, which keeps spinner positions equal to indexes in
		// countries.
		String[] countryArray = new String[countries.size()];
		for (int i = 0; i < countries.size(); i++) {
			countryArray[i] = countries.get(i).name;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textview_for_spinner, countryArray);
		spCountry.setAdapter(adapter);
		// When adding, the spinner starts on the fixed position 105.
		int j = 105; // default country position
		if (place != null) {
			j = 0;
			// For an edit, scans for the entry whose country_id equals the address's; for example,
			// if that country is at index 3, j ends at 3.
			while (j < countries.size() && countries.get(j).country_id != place.country_id) {
				j++;
			}
		}
		spCountry.setSelection(j);
		// The listener is attached after the initial selection; the spinner still reports the
		// selected country when it lays out, and that loads its zones.
		spCountry.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.spCheckOut_country:
			// The list index is taken from the spinner's own position and turned into the country
			// id used in the zones URL.
			int selState = countries.get(spCountry.getSelectedItemPosition()).country_id;
			pDialog.show();
			JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(Request.Method.GET, Const.URL_LIST_COUNTRY + "/" + selState, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							pDialog.hide();
							states = new StateGetter(changeUserAddress.this).getStates(response);
							String[] stateArray = new String[states.size()];
							// Starts on the first zone unless an edited address matches a later
							// zone_id; when a country has no zones, the spinner is left empty.
							int selZone = 0;
							for (int i = 0; i < states.size(); i++) {
								stateArray[i] = states.get(i).name;
								// An edited address starts on its own zone.
								if (place != null && states.get(i).zone_id == place.zone_id) {
									selZone = i;
								}
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(changeUserAddress.this, R.layout.textview_for_spinner, stateArray);
							spState.setAdapter(adapter);
							// On a later manual country change, the old zone_id usually matches
							// nothing, so the first zone is selected.
							spState.setSelection(selZone);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.hide();
							Log.d(TAG, "Error: " + error.getMessage());
							new ErrorParser(changeUserAddress.this).ShowError(error);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", Const.ACCEPT_VALUE);
					headers.put("Authorization", Const.AUTHORIZATION_VALUE);
					return headers;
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
	 * Add posts a new address; Edit puts the form over the address with its id.
	 */
	private void doSave() {
		// Add posts to the collection URL; Edit puts to the same URL with "/" and the id appended.
		int method = Request.Method.POST;
		String url = Const.URL_ADDRESS;
		if ("Edit".equals(operation)) {
			method = Request.Method.PUT;
			url = Const.URL_ADDRESS + "/" + address_id;
		}
		pDialog.show();
		StringRequest postRequest = new StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG, "ADDRESS " + response);
						Toast.makeText(changeUserAddress.this, "Successfully Saved Address", Toast.LENGTH_SHORT).show();
						// RESULT_OK is set before finish so the caller reloads its list; leaving
						// by cancel or back returns no OK result.
						setResult(RESULT_OK);
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.hide();
						new ErrorParser(changeUserAddress.this).ShowError(error);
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
				// Text fields are trimmed, and an empty field is sent as an empty string.
				params.put("firstname", etFName.getText().toString().trim());
				params.put("lastname", etLName.getText().toString().trim());
				params.put("company", etCompany.getText().toString().trim());
				params.put("address_1", etAddress1.getText().toString().trim());
				params.put("address_2", etAddress2.getText().toString().trim());
				params.put("city", etCity.getText().toString().trim());
				params.put("postcode", etZip.getText().toString().trim());
				// With no country or state selected (list not loaded, or a country without zones) 0 is sent
				params.put("country_id", "" + (spCountry.getSelectedItemPosition() < 0 ? 0 : countries.get(spCountry.getSelectedItemPosition()).country_id));
				// The zone index is read from states, so it relies on the last zones response
				// matching the spinner's current entries.
				params.put("zone_id", "" + (spState.getSelectedItemPosition() < 0 ? 0 : states.get(spState.getSelectedItemPosition()).zone_id));
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(postRequest, "Address");
	}
}
