/*
 * Second checkout step. It loads the available shipping methods and shows them as radio rows, with
 * the first one preselected. Next posts the selected method's code and the trimmed comment to the
 * same endpoint it read from. After a successful reply it asks the Checkoutpager to open the
 * payment method step. The methods list and the adapter's selected index together decide which
 * code is sent.
 */
package com.branotia.checkout;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.ShippingMethodGetter;
import com.branotia.R;
import com.branotia.model.ShippingMethod;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout step 2: lists the shipping methods from the server, posts the chosen method code with
 * the order comment, then opens the payment step.
 */
public class Delivermethod1 extends Fragment implements View.OnClickListener {
	/**
	 * Set from the GET response; the adapter holds the same list, so positions match.
	 */
	ArrayList<ShippingMethod> methods;
	/**
	 * Kept so onClick can read the selected position.
	 */
	MethodAdapter adapter;
	static String TAG = Delivermethod1.class.getSimpleName();
	private Checkoutpager context;
	ListView lv_method;
	private View btn_next;
	private ProgressDialog pDialog;
	EditText edt_comment;

	/**
	 * Marks step 2 in the pager header; the dialog is built from the pager's activity because this
	 * fragment is not attached yet.
	 */
	public Delivermethod1(Checkoutpager context) {
		context.updateHederStep(2);
		this.context = context;
		pDialog = new ProgressDialog(context.getActivity());
		pDialog.setMessage(context.getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.delivery_method, container, false);
		btn_next = v.findViewById(R.id.next);
		lv_method = (ListView) v.findViewById(R.id.listview_deliveryMethod);
		edt_comment = (EditText) v.findViewById(R.id.shipping_comment);
		// The shipping methods are fetched each time the view is created.
		pDialog.show();
		StringRequest getRequest = new StringRequest(Request.Method.GET, Const.URL_GET_SHIPPING_METHOD,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG, "RESPONSE " + response);
						try {
							// If parsing fails, no list is shown and Next stays unwired, so this
							// step cannot go forward.
							methods = new ShippingMethodGetter(getActivity()).getShippingMethods(new JSONObject(response));
							adapter = new MethodAdapter(getActivity(), methods);
							lv_method.setAdapter(adapter);
							// Next is wired only once the list is loaded, so the selection
							// always refers to a loaded method.
							btn_next.setOnClickListener(Delivermethod1.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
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
		};
		AppController.getInstance().addToRequestQueue(getRequest, "ShippingMethod");

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			pDialog.show();
			// The same URL is used with POST, and it stores the choice on the server.
			StringRequest postRequest = new StringRequest(Request.Method.POST, Const.URL_GET_SHIPPING_METHOD,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							pDialog.dismiss();
							Log.d(TAG, "RESPONSE " + response);
							// The payment step opens only after the server accepts the shipping
							// choice.
							context.addChildFragment(new PaymentMethodList(context), "PaymentMethod");
						}
					},
					new Response.ErrorListener() {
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
					// Sends the code at the adapter's selected index, which is 0 if the user never
					// picks a row.
					params.put("shipping_method", methods.get(adapter.getSelection()).code);
					// The comment is optional and trimmed; an empty box sends an empty string.
					params.put("comment", edt_comment.getText().toString().trim());
					return params;
				}
			};
			AppController.getInstance().addToRequestQueue(postRequest, "ShippingMethod");
			break;
		}
	}

	/**
	 * Single-choice list of radio rows, as in PaymentMethodList; the first method is chosen until
	 * the user picks another.
	 */
	public class MethodAdapter extends BaseAdapter {
		/**
		 * Index into methods of the checked row; it starts at 0, so the first method is selected
		 * by default.
		 */
		int selectposition = 0;
		Context context;
		ArrayList<ShippingMethod> methods;

		public MethodAdapter(Context c, ArrayList<ShippingMethod> methods) {
			this.context = c;
			this.methods = methods;
		}

		@Override
		public int getCount() {
			return methods.size();
		}

		public int getSelection() {
			return selectposition;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.single_delivery_method, null, false);
			RadioButton rbutton = (RadioButton) v.findViewById(R.id.rdo_method);
			// Rows are rebuilt from selectposition each time, which keeps exactly one row checked.
			rbutton.setChecked(position == selectposition);
			// The title with its cost text, e.g. "Flat Shipping Rate - $5.00".
			rbutton.setText(methods.get(position).title + " - " + methods.get(position).text);
			// The listener is attached after setChecked, so setting the initial state does not
			// fire it.
			rbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A tap records this row, and the redraw unchecks the row that was checked
					// before.
					selectposition = position;
					notifyDataSetChanged();
				}
			});
			return v;
		}
	}

}
