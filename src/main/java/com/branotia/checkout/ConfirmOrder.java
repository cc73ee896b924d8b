/*
 * Runs the last checkout step. On creation it asks the server to confirm the order, lists the
 * returned products and totals, and keeps the payment method code. When Confirm is tapped with the
 * "card" method, the card screen opens; its result goes to doPay, which posts the card details and
 * then calls doSuccess. Any other method calls doSuccess directly. doSuccess places the order,
 * sets the shared cart count to zero, updates the drawer badge and finishes the activity. The
 * Checkoutpager passed to the constructor is used for the step header and the activity that owns
 * the progress dialog.
 */
package com.branotia.checkout;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.CartGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.model.Cart;
import com.branotia.model.CartItems;
import com.branotia.model.Option;
import com.branotia.model.Total;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout step 4: confirms the order with the server and shows its products and totals; placing
 * it takes the card first when the chosen payment method is "card", then calls success.
 */
public class ConfirmOrder extends Fragment implements View.OnClickListener {
	static String TAG = ConfirmOrder.class.getSimpleName();
	private Checkoutpager context;
	private ProgressDialog pDialog;
	ListView lv_order;
	View btn_confirm;
	/**
	 * The confirmed order, set from the confirm response and used only to feed the adapter.
	 */
	Cart order;
	/**
	 * Stays null until the confirm response arrives; onClick checks it against "card".
	 */
	String paymentCode;

	/**
	 * Builds the dialog from the host pager's activity, because this fragment is not yet attached
	 * when it is constructed.
	 */
	public ConfirmOrder(Checkoutpager context) {
		// Marks step 4 in the pager header as soon as the step is created.
		context.updateHederStep(4);
		this.context = context;
		pDialog = new ProgressDialog(context.getActivity());
		pDialog.setMessage(context.getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.confirm_order, container, false);
		lv_order = (ListView) v.findViewById(R.id.lv_confirm_order);
		btn_confirm = v.findViewById(R.id.btn_confirm_order);
		// The confirm POST is sent every time the view is created, and it carries no parameters.
		pDialog.show();
		StringRequest postRequest = new StringRequest(Request.Method.POST, Const.URL_CONFIRM,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG, "CONFIRM " + response);
						try {
							JSONObject jobj = new JSONObject(response);
							// The order has the cart's products and totals, so it maps onto Cart.
							order = new CartGetter().getCartItems(jobj, "order");
							// The code is read from order.payment_method.code; if this key is
							// missing, the JSONException leaves Confirm unwired.
							paymentCode = jobj.getJSONObject("order").getJSONObject("payment_method").getString("code");
							lv_order.setAdapter(new OrderAdapter(getActivity(), order.products, order.totals));
							// Confirm is wired only after the order is loaded.
							btn_confirm.setOnClickListener(ConfirmOrder.this);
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
		AppController.getInstance().addToRequestQueue(postRequest, "ConfirmOrder");

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_order:
			if ("card".equals(paymentCode)) {
				// The card screen returns the card fields in its result intent.
				startActivityForResult(new Intent(getActivity(), payment_Details_Authorise.class),
						Config.REQUEST_CODE_PAYMENT);
			} else {
				doSuccess();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Payment runs only on RESULT_OK; if the card screen is cancelled, the order is not placed
		// and Confirm can be tapped again.
		if (requestCode == Config.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
			doPay(data);
		}
		// The call is passed to the superclass after this fragment's own request code has been
		// handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the card to the pay endpoint; the order is placed only when the payment is accepted.
	 */
	private void doPay(final Intent data) {
		pDialog.show();
		StringRequest postRequest = new StringRequest(Request.Method.POST, Const.URL_PAY,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG, "PAY " + response);
						// Any successful response from the pay endpoint goes on to place the
						// order; the response body is only logged.
						doSuccess();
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
				// The card fields are taken from the result intent's extras under the keys the
				// card screen returns.
				params.put("cc_owner", data.getStringExtra("cardOwner"));
				params.put("cc_number", data.getStringExtra("cardNumber"));
				params.put("cc_cvv2", data.getStringExtra("cardCVC"));
				params.put("cc_expire_date_month", data.getStringExtra("expiryMonth"));
				params.put("cc_expire_date_year", data.getStringExtra("expiryYear"));
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(postRequest, "ConfirmOrder");
	}

	/**
	 * Places the order, empties the cart badge and leaves the checkout.
	 */
	private void doSuccess() {
		pDialog.show();
		StringRequest postRequest = new StringRequest(Request.Method.POST, Const.URL_SUCCESS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG, "SUCCESS " + response);
						// The shared cart count is reset before the badge reads it.
						AppController.cartItem = 0;
						((NavigationDrawer) getActivity()).SetCartSize("" + AppController.cartItem);
						// The long toast is shown before finish, using the activity context that
						// is still valid.
						Toast.makeText(getActivity(), "Your order has been placed!", Toast.LENGTH_LONG).show();
						// Checkout runs in its own NavigationDrawer, started from the cart;
						// finishing it returns there.
						getActivity().finish();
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
		AppController.getInstance().addToRequestQueue(postRequest, "ConfirmOrder");
	}

	/**
	 * Product rows first, then total rows, with the rows of the order details screen.
	 */
	public class OrderAdapter extends BaseAdapter {
		Context context;
		ArrayList<CartItems> cartItems;
		ArrayList<Total> cartTotal;

		public OrderAdapter(Context c, ArrayList<CartItems> cartItems, ArrayList<Total> cartTotal) {
			this.context = c;
			this.cartItems = cartItems;
			this.cartTotal = cartTotal;
		}

		@Override
		public int getCount() {
			// Product rows come first and total rows after them; for example, 2 products and 3
			// totals give 5 rows.
			return cartItems.size() + cartTotal.size();
		}

		@Override
		public Object getItem(int position) {
			// No row object or id is exposed; the rows are for display only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v;
			// Positions below the product count are products; for example, with 2 products,
			// position 3 gives totalPos 1, the second total.
			if (position < cartItems.size()) {
				// convertView is not reused, so each row is inflated anew.
				v = inflater.inflate(R.layout.single_cart, null, false);
				TextView tvName = (TextView) v.findViewById(R.id.tvCartItem_name);
				TextView tvOptions = (TextView) v.findViewById(R.id.tvCartItem_Options);
				TextView tvPrice = (TextView) v.findViewById(R.id.tvCartItem_Price);
				TextView tvUnitPrice = (TextView) v.findViewById(R.id.tvCartItem_unitPrice);
				TextView tvQty = (TextView) v.findViewById(R.id.tvCartItem_Qty);
				tvName.setText(cartItems.get(position).name.trim());
				String options = "";
				// Each option becomes a "name : value" line, so the text ends with a newline when
				// the product has options.
				for (Option option : cartItems.get(position).option) {
					options += option.name + " : " + option.value + "\n";
				}
				tvOptions.setText(options);
				// Unit price and line total are shown as the server's formatted strings.
				tvUnitPrice.setText(cartItems.get(position).price);
				tvPrice.setText(cartItems.get(position).total);
				tvQty.setText(String.valueOf(cartItems.get(position).quantity));
			} else {
				int totalPos = position - cartItems.size();
				v = inflater.inflate(R.layout.single_total_view, null, false);
				TextView tvName = (TextView) v.findViewById(R.id.tvLabel);
				TextView tvValue = (TextView) v.findViewById(R.id.tvLabel_value);
				tvValue.setText(cartTotal.get(totalPos).text.trim());
				tvName.setText(cartTotal.get(totalPos).title.trim());
			}
			return v;
		}
	}
}
