/*
 * Lets a signed-in customer pick one of their saved addresses as the billing address during
 * checkout. Creating the view fetches the address list with a GET, parses it into Place objects
 * and shows them as radio rows, and the adapter records the index of the tapped row. Continue
 * posts that address as the payment address and, on success, asks the checkout pager to push the
 * shipping address list step. The new-address button opens a separate activity, and the list is
 * reloaded when it returns with request code 15.
 */
package com.branotia.checkout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.PlaceGetter;
import com.branotia.R;
import com.branotia.model.Place;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillingAddress1 extends Fragment implements View.OnClickListener {

	private String TAG = BillingAddress1.class.getSimpleName();

	private Checkoutpager context;

	ArrayList<Place> places;

	private ProgressDialog pDialog;
	Button btn_continue;
	private ListView lvAddress;

	/**
	 * Sets the header to step 0 (Billing) and builds one progress dialog that is reused by every
	 * request. The dialog takes its context from the pager's activity, so the pager must already
	 * be attached when this step is constructed. Because it is not cancelable, the user cannot
	 * dismiss it while a request is running.
	 */
	public BillingAddress1(Checkoutpager context) {
		context.updateHederStep(0);
		this.context = context;

		pDialog = new ProgressDialog(context.getActivity());
		pDialog.setMessage(context.getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.select_address_in_checkout,
				container, false);

		lvAddress = (ListView) v.findViewById(R.id.lv_address_list);
		btn_continue = (Button) v.findViewById(R.id.btn_continue);
		// Without a login nothing is loaded, so the list stays empty and Continue never gets its
		// listener.
		if (AppController.getInstance().isLogin)
			loadAddressIFRegister();

		v.findViewById(R.id.btn_use_my_new_address).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_use_my_new_address:
			Intent i = new Intent(context.getActivity(), BillingAdddress.class);
			// The result code is not checked in onActivityResult, so the list reloads even when
			// the user backs out of the new-address screen.
			startActivityForResult(i, 15);
			break;
		case R.id.btn_continue:
			doSave();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reload the list after returning from the new address screen
		if (requestCode == 15) {
			loadAddressIFRegister();
		}
	}

	private void loadAddressIFRegister() {

		pDialog.show();
		// Headers are the shared Accept and Authorization values, and the parameter map is empty,
		// so only the URL selects what is returned.
		StringRequest jsonObjItemReq = new StringRequest(Method.GET,
				Const.URL_ADDRESS,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// dismiss() releases the dialog's window but keeps the dialog object, so the
						// same dialog can be shown again by later requests.
						pDialog.dismiss();
						places = new PlaceGetter(getActivity())
								.getPlaces(response);
						// Each load builds a new list and a new adapter, so the selection goes
						// back to the first row (selectRadio starts at 0).
						adapter = new AddressAdapter(getActivity(), places);
						lvAddress.setAdapter(adapter);
						// Continue is only wired here, after the list and adapter exist, because
						// doSave reads adapter.selectRadio and places.
						btn_continue.setOnClickListener(BillingAddress1.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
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
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(jsonObjItemReq, "Address");

	}

	AddressAdapter adapter;

	/**
	 * The response body is not read. Success alone moves the checkout on, and an error shows the
	 * parsed message and stays on this step.
	 */
	private void doSave() {
		pDialog.show();
		StringRequest postRequest = new StringRequest(Method.POST,
				Const.URL_PAYMENT_ADDRESS,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						pDialog.dismiss();

						Log.d(TAG, "" + adapter.selectRadio);

						// This logs the same row that getParams sent, provided the selection did
						// not change while the request was in flight.
						Log.d(TAG, "place email"
								+ places.get(adapter.selectRadio).email);
						context.addChildFragment(new ShippingAddressList(
								context), "shipping address list");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						new ErrorParser(getActivity()).ShowError(error);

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
				// getParams runs when Volley builds the body, so the row selected at that moment
				// is what gets sent. There must be at least one address, because with an empty
				// list index 0 is out of range.
				Place selected = places.get(adapter.selectRadio);

				params.put("payment_address", "existing");
				// The numeric ids are turned into strings by concatenating them with an empty
				// string.
				params.put("address_id", "" + selected.address_id);
				params.put("firstname", selected.firstname);
				params.put("lastname", selected.lastname);
				params.put("company", selected.company);
				params.put("address_1", selected.address_1);
				params.put("address_2", selected.address_2);
				params.put("city", selected.city);
				params.put("postcode", selected.postcode);
				params.put("country_id", "" + selected.country_id);
				params.put("zone_id", "" + selected.zone_id);
				return params;
			}
		};

		AppController.getInstance().addToRequestQueue(postRequest,
				"RegisterStep1");

	}

	/**
	 * Shows the same list object that the fragment holds. selectRadio is the index of the one
	 * checked row, and doSave reads it directly.
	 */
	private class AddressAdapter extends BaseAdapter {

		Context context;
		ArrayList<Place> items;
		int selectRadio = 0;

		public AddressAdapter(Context context, ArrayList<Place> places) {
			this.context = context;
			items = places;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public Place getSelectedAddress() {

			return items.get(selectRadio);

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row is inflated fresh and convertView is not reused, so a radio's checked state
			// or the hidden second address line never carries over from another row.
			final View v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.single_address_cell1, null, false);

			RadioButton rdioAddress = (RadioButton) v
					.findViewById(R.id.radio_address);
			if (selectRadio == position) {
				Log.d(TAG, "cindition true" + " position :: " + position);
				// The row is checked before its listener is attached, so this call does not fire
				// onCheckedChanged.
				rdioAddress.setChecked(true);
			}
			TextView tvName = (TextView) v.findViewById(R.id.tv_Name);
			TextView tvCompany = (TextView) v.findViewById(R.id.tv_Company);
			TextView tvAddress1 = (TextView) v.findViewById(R.id.tv_Address1);
			TextView tvAddress2 = (TextView) v.findViewById(R.id.tv_Address2);
			TextView tvCity = (TextView) v.findViewById(R.id.tv_City);
			TextView tvZone = (TextView) v.findViewById(R.id.tv_Zone);

			tvName.setText(items.get(position).firstname + " "
					+ items.get(position).lastname);
			tvCompany.setText(items.get(position).company);
			tvAddress1.setText(items.get(position).address_1);
			// When the second address line is empty, the row hides it instead of showing a blank
			// line.
			if (items.get(position).address_2.equals(""))
				tvAddress2.setVisibility(View.GONE);
			else
				tvAddress2.setText(items.get(position).address_2);
			tvCity.setText(items.get(position).city + " - "
					+ items.get(position).postcode);
			tvZone.setText(items.get(position).zone + ", "
					+ items.get(position).country);

			// Checking a radio stores its row and redraws the whole list, which clears the
			// previously checked radio. For example, with three rows and row 0 selected, tapping
			// row 2 sets selectRadio to 2 and only row 2 is drawn checked.
			rdioAddress
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							selectRadio = position;
							notifyDataSetInvalidated();
							Log.d(TAG, "selectRadio :: " + selectRadio);
						}
					});
			return v;
		}

	}

}
