/*
 * Lists the user's past orders and opens an order's details when a row is tapped. On view creation
 * it fetches the order list with one authenticated GET, but only if AppController reports a
 * logged-in user. OrdersGetter parses the response into OrderList items, which the inner adapter
 * then renders. A progress dialog covers the request and is dismissed when the fragment is
 * destroyed.
 */
package com.branotia.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.OrdersGetter;
import com.branotia.R;
import com.branotia.UserAccount;
import com.branotia.config.Config;
import com.branotia.model.OrderList;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderHistory extends Fragment implements View.OnClickListener {
	String TAG = OrderHistory.class.getSimpleName();
	ListView lv_history;
	private ProgressDialog pDialog;
	private UserAccount context;

	/**
	 * The UserAccount passed in is kept in the context field.
	 */
	public OrderHistory(UserAccount context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shares the order_history layout with the address screen, overriding its empty-view text
		// for orders.
		View v = inflater.inflate(R.layout.order_history, container, false);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
		TextView tvonEmpty=(TextView)v.findViewById(R.id.empty);
		tvonEmpty.setText(R.string.strNoOrderRecordsFound);

		lv_history = (ListView) v.findViewById(R.id.lv_order_list);

		lv_history.setEmptyView(v.findViewById(R.id.empty));
		// When no user is logged in no request is made, and the list shows only the "no order
		// records" text.
		if (AppController.getInstance().isLogin) {
			pDialog.show();
			StringRequest jsonObjCatReq = new StringRequest(
					Request.Method.GET, Const.URL_ORDER_LIST,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Hidden first so the dialog closes even if parsing or adapter setup
							// throws afterwards.
							pDialog.hide();
							// A new adapter is built from the parsed list on each response rather
							// than updating an existing one.
							ArrayList<OrderList> orders = new OrdersGetter(
									getActivity()).GetOrders(response);
							OrderHistoryAdapter adapter = new OrderHistoryAdapter(
									getActivity(), orders);
							lv_history.setAdapter(adapter);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures are only logged, not shown to the user, so the screen falls
							// back to its empty view.
							Log.d(TAG, "Error: " + error.getMessage());
							pDialog.hide();
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", Const.ACCEPT_VALUE);
					// Both header values come from Const and are the same for every request.
					headers.put("Authorization",
							Const.AUTHORIZATION_VALUE);
					return headers;
				}

				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();
					return params;
				}
			};
			// Queued under the tag "orderHistory".
			AppController.getInstance().addToRequestQueue(jsonObjCatReq,
					"orderHistory");
		}
		return v;
	}

	@Override
	public void onDestroy() {
		pDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Renders one order per row from a fresh single_order_cell view; the whole row is the tap
	 * target.
	 */
	public class OrderHistoryAdapter extends BaseAdapter {
		Context context;
		ArrayList<OrderList> items;

		public OrderHistoryAdapter(Context context, ArrayList<OrderList> items) {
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
			View v = inflater.inflate(R.layout.single_order_cell, null, false);
			TextView tvOrderNo = (TextView) v.findViewById(R.id.tv_Orderno);
			TextView tvDate = (TextView) v.findViewById(R.id.tv_Date);
			TextView tvStatus = (TextView) v.findViewById(R.id.tv_Status);
			TextView tvTotals = (TextView) v.findViewById(R.id.tv_Total);

			LinearLayout lvView = (LinearLayout) v
					.findViewById(R.id.lv_parentlayout);
			// The numeric order id is turned into a String, and that String is what the detail
			// screen receives under the key "ORDER ID".
			final String id = ""+items.get(position).order_id;
			lvView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							singleOrderHistory.class);
					intent.putExtra("ORDER ID", id);
					startActivityForResult(intent, Config.REQUEST_CODE_VIEW_ORDER_DETAILS);
				}
			});

			// Each field gets a fixed English label prefix.
			tvOrderNo.setText("Order No. " + items.get(position).order_id);
			tvDate.setText("Date : " + items.get(position).date_added);
			tvStatus.setText("Status : " + items.get(position).status);
			// Combines total and item count, e.g. total 120.00 with 3 products shows "Total :
			// 120.00 / 3 items".
			tvTotals.setText("Total : " + items.get(position).total + " / "
					+ items.get(position).products + " items");

			return v;
		}
	}
}
