/*
 * Shows the user's saved addresses in a list and lets the user add, edit or delete them. All
 * server calls go through AddressOperation: it shows a shared progress dialog and queues a Volley
 * string request with fixed Accept and Authorization headers. On success it either rebuilds the
 * list from a GET response or drops the deleted row from the local list. Add and edit open
 * changeUserAddress for a result, and a RESULT_OK return with the change-address request code
 * triggers a fresh GET. The fields place and adapter hold what is currently displayed and are
 * replaced on each successful response.
 */
package com.branotia.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.PlaceGetter;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.interfaces.IFilter;
import com.branotia.model.Place;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListAddressEntries extends Fragment {
	String TAG = ListAddressEntries.class.getSimpleName();
	OrderHistoryAdapter adapter;
	/**
	 * Entries currently shown; null until the first GET succeeds, replaced on every GET and shrunk
	 * in place on DELETE.
	 */
	ArrayList<Place> place;
	ListView lv_address;
	Menu menu;
	/**
	 * One dialog shared by every request: shown when a request starts, hidden in either listener,
	 * dismissed in onDestroy.
	 */
	private ProgressDialog pDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_history, container, false);
		setHasOptionsMenu(true);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);

		lv_address = (ListView) v.findViewById(R.id.lv_order_list);
		TextView tvonEmpty=(TextView)v.findViewById(R.id.empty);
		tvonEmpty.setText(R.string.strNoAddressRecordsFound);
		// With no adapter yet, or an empty one, the ListView shows this "no address records" text
		// instead.
		lv_address.setEmptyView(v.findViewById(R.id.empty));
		// Initial load; the index argument is only read for DELETE, so 0 is a placeholder here.
		AddressOperation(Request.Method.GET, Const.URL_ADDRESS, 0);

		ImageView ImgAddAddress=(ImageView)v.findViewById(R.id.img_addAddress);
		ImgAddAddress.setVisibility(View.VISIBLE);
		ImgAddAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),changeUserAddress.class);
				// Add passes no address_id, unlike Edit below.
				intent.putExtra("operation", "Add");
				startActivityForResult(intent,Config.REQUEST_CODE_CHANGE_ADDRESS);
			}
		});
		changeUserAddress addressForm= new changeUserAddress();
		// The callback repeats the onActivityResult behaviour: reload the whole list when the form
		// reports RESULT_OK.
		addressForm.setIFilter(new IFilter() {
			
			@Override
			public void FilterProduct(int requestCode, int resultCode, Intent data) {
				Activity activity=getActivity();
				if (resultCode == activity.RESULT_OK) {

					AddressOperation(Request.Method.GET, Const.URL_ADDRESS, 0);
				}
				
				
			}
		});
		
		return v;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity=getActivity();
		// Only successful results are acted on, so a cancelled form leaves the list as it was.
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
			// Add and edit share this request code, so both end in a full reload rather than a
			// local patch.
			case Config.REQUEST_CODE_CHANGE_ADDRESS:
				Log.d(TAG, "return");
				AddressOperation(Request.Method.GET, Const.URL_ADDRESS, 0);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Renders one address per row, inflating a new single_address_cell view on each call and
	 * wiring remove and edit actions to that row's address_id.
	 */
	public class OrderHistoryAdapter extends BaseAdapter {
		Context context;
		ArrayList<Place> items;

		public OrderHistoryAdapter(Context context, ArrayList<Place> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.single_address_cell, null, false);
			TextView tvName = (TextView) v.findViewById(R.id.tv_Name);
			TextView tvCompany = (TextView) v.findViewById(R.id.tv_Company);
			TextView tvAddress1 = (TextView) v.findViewById(R.id.tv_Address1);
			TextView tvAddress2 = (TextView) v.findViewById(R.id.tv_Address2);
			TextView tvCity = (TextView) v.findViewById(R.id.tv_City);
			TextView tvZone = (TextView) v.findViewById(R.id.tv_Zone);
			TextView tvCountry = (TextView) v.findViewById(R.id.tv_Country);
			TextView tvRemove = (TextView) v.findViewById(R.id.tv_remove_address);
			final int id=items.get(position).address_id;
			tvRemove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The adapter is built on place itself, so indexOf finds this row's position,
					// which the DELETE success handler then removes locally; e.g. deleting id 17
					// shown third sends ".../address/17" with index 2.
					AddressOperation(Request.Method.DELETE, Const.URL + "api/v1/account/address/" + id, place.indexOf(items.get(position)));
				}
			});
			final TextView tvEdit = (TextView) v.findViewById(R.id.tv_edit_address);
			tvEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),changeUserAddress.class);
					intent.putExtra("address_id", id);
					intent.putExtra("operation", "Edit");
					startActivityForResult(intent,Config.REQUEST_CODE_CHANGE_ADDRESS);
				}
			});
			
			tvName.setText(items.get(position).firstname + " "
					+ items.get(position).lastname);
			// An empty company hides its line instead of leaving a blank gap; address_2 below
			// follows the same rule.
			if (items.get(position).company.equals("")) {
				tvCompany.setVisibility(View.GONE);
			} else {
				tvCompany.setText(items.get(position).company);
			}

			tvAddress1.setText(items.get(position).address_1);
			if (items.get(position).address_2.equals("")) {
				tvAddress2.setVisibility(View.GONE);
			} else {
				tvAddress2.setText(items.get(position).address_2);
			}

			// Joins city and postcode, e.g. "Paris" and "75001" become "Paris - 75001".
			tvCity.setText(items.get(position).city + " - "
					+ items.get(position).postcode);
			tvZone.setText(items.get(position).zone);
			tvCountry.setText(items.get(position).country);
			return v;
		}
	}
	@Override
	public void onDestroy() {
		// Dismissing here avoids a leaked dialog window if the fragment is destroyed while a
		// request is still pending.
		pDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * method selects the success branch (GET rebuilds, DELETE removes), and index is the position
	 * in place to drop after a DELETE.
	 */
	private void AddressOperation(int method,String url,final int index){
		pDialog.show();
		StringRequest jsonObjItemReq = new StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Hidden before branching so both success paths close the dialog.
						pDialog.hide();
						if(method==Request.Method.GET){
							place = new PlaceGetter(getActivity())
									.getPlaces(response);
							adapter = new OrderHistoryAdapter(getActivity(),
									place);
							lv_address.setAdapter(adapter);
						}
						else if(method==Request.Method.DELETE){
							// No refetch follows a delete; the server's removal is trusted and
							// mirrored by removing the entry locally.
							Toast.makeText(getActivity(), "Address are removed", 2000).show();
							place.remove(index);
							adapter = new OrderHistoryAdapter(getActivity(),
									place);
							lv_address.setAdapter(adapter);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// ErrorParser presents the failure to the user; the list keeps its
						// previous contents.
						new ErrorParser(getActivity()).ShowError(error);
						pDialog.hide();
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

				// No request parameters are sent for either GET or DELETE.
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};

		// Queued under the tag "Addresss" through the app-wide request queue.
		AppController.getInstance().addToRequestQueue(jsonObjItemReq,
				"Addresss");
	}
}
