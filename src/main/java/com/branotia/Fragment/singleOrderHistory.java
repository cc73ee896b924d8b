/*
 * Shows one past order. It reads the order id from the launching intent and, when the user is
 * logged in, fetches that order with Volley. It then fills the header, payment-address and
 * shipping-address text views, plus two list views whose heights are set by hand to fit all their
 * rows. Each product row has a popup menu whose reorder item sends a reorder request. On success
 * it refetches the cart so the count in the custom action bar stays current. One progress dialog
 * is shared by every request, and the cart count is kept in the static AppController.cartItem so
 * onStart can redraw it.
 */
package com.branotia.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.CartGetter;
import com.branotia.JSONParser.OrderHistoryDetailsGetter;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.model.Cart;
import com.branotia.model.CartItems;
import com.branotia.model.Option;
import com.branotia.model.OrderDetails;
import com.branotia.model.Order_historie;
import com.branotia.model.Total;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class singleOrderHistory extends ActionBarActivity implements  View.OnClickListener {

	/**
	 * Created once in onCreate and reused by the order, reorder and cart requests; each request
	 * shows it and its callbacks hide it.
	 */
	private ProgressDialog pDialog;
	/**
	 * Filled from the "ORDER ID" intent extra and used both in the order URL and in each reorder
	 * URL.
	 */
	String ORDER_ID="";
	String TAG=singleOrderHistory.class.getSimpleName();
	TextView tv_orederId,tv_invoiceId,tv_dateAdded,tv_paymentMethod,tv_shippingMethod,tv_payment_companyName,
	tv_payment_Name,tv_payment_address1,tv_payment_address2,tv_payment_city,tv_payment_country,
	tv_shipping_companyName,tv_shipping_Name,tv_shipping_address1,tv_shipping_address2,tv_shipping_city,tv_shipping_country;
	ListView lv_order_product,lv_order_history;
	
	Menu menu;
	/**
	 * Cart-count label inside the custom action bar; it is assigned in setActionBar, which
	 * onCreate runs before onStart writes to it.
	 */
	TextView tvCartProduct;
	private View rlActionBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_order_history);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
		// Runs before the views are looked up so that tvCartProduct exists by the time onStart
		// calls SetCartSize.
		setActionBar();
		
		
		ORDER_ID=getIntent().getStringExtra("ORDER ID");
		Log.d(TAG, "ID "+ORDER_ID);
		tv_invoiceId=(TextView)findViewById(R.id.tv_invoice_no);
		tv_orederId=(TextView)findViewById(R.id.tv_oreder_id);
		tv_dateAdded=(TextView)findViewById(R.id.tv_date_added);
		tv_paymentMethod=(TextView)findViewById(R.id.tv_payment_method);
		tv_shippingMethod=(TextView)findViewById(R.id.tv_shipping_method);
	
		tv_payment_companyName=(TextView)findViewById(R.id.tv_da_company_name);
		tv_payment_Name=(TextView)findViewById(R.id.tv_da_user_name);
		tv_payment_address1=(TextView)findViewById(R.id.tv_da_address1);
		tv_payment_address2=(TextView)findViewById(R.id.tv_da_address2);
		tv_payment_city=(TextView)findViewById(R.id.tv_da_postalCode_city);
		tv_payment_country=(TextView)findViewById(R.id.tv_da_zone_country);
		
		tv_shipping_companyName=(TextView)findViewById(R.id.tv_sa_company_name);
		tv_shipping_Name=(TextView)findViewById(R.id.tv_sa_user_name);
		tv_shipping_address1=(TextView)findViewById(R.id.tv_sa_address1);
		tv_shipping_address2=(TextView)findViewById(R.id.tv_sa_address2);
		tv_shipping_city=(TextView)findViewById(R.id.tv_sa_postalCode_city);
		tv_shipping_country=(TextView)findViewById(R.id.tv_sa_zone_country);
		lv_order_history=(ListView)findViewById(R.id.lv_order_history);
		lv_order_product=(ListView)findViewById(R.id.lv_order_history_product);
		
		
		// The order is fetched only for a logged-in user; otherwise the views keep their layout
		// defaults and no dialog is shown.
		if (AppController.getInstance().isLogin) {
			pDialog.show();
			StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,
					Const.URL + "api/v1/account/order/"+ORDER_ID,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							Log.d(TAG, "RESPONSE " + response);
							pDialog.hide();
							
							// OrderHistoryDetailsGetter turns the raw response string into an
							// OrderDetails; every view below reads from that one object.
							OrderDetails orderData =new OrderHistoryDetailsGetter(singleOrderHistory.this).getSingleOrderHistory(response);
							tv_invoiceId.setText("Invoice No.: "+orderData.invoice_no);
							tv_orederId.setText("Order No."+orderData.order_id);
							tv_dateAdded.setText("Date Added: "+orderData.date_added);
							tv_paymentMethod.setText("Payment Method: "+orderData.payment_method);
							tv_shippingMethod.setText("Shipping Method: "+orderData.shipping_method);
							 
							tv_payment_companyName.setText(orderData.payment_company);
							tv_payment_Name.setText(orderData.payment_firstname+" "+orderData.payment_lastname);
							tv_payment_address1.setText(orderData.payment_address_1);
							// An empty second address line collapses its view rather than leaving
							// a blank row; the shipping block below follows the same rule.
							if (!orderData.payment_address_2.equals("")) {
								tv_payment_address2.setText(orderData.payment_address_2);
							} else {
								tv_payment_address2.setVisibility(View.GONE);
							}
							tv_payment_city.setText(orderData.payment_postcode+" "+orderData.payment_city);
							tv_payment_country.setText(orderData.payment_zone+" "+orderData.payment_country);
						
							 tv_shipping_companyName.setText(orderData.shipping_company);
								tv_shipping_Name.setText(orderData.shipping_firstname+" "+orderData.shipping_lastname);
								tv_shipping_address1.setText(orderData.shipping_address_1);
								if (!orderData.shipping_address_2.equals("")) {
									tv_shipping_address2.setText(orderData.shipping_address_2);
								} else {
									tv_shipping_address2.setVisibility(View.GONE);
								}
								tv_shipping_city.setText(orderData.shipping_postcode+" "+orderData.shipping_city);
								tv_shipping_country.setText(orderData.shipping_zone+" "+orderData.shipping_country);
								// Products and totals share one list: product rows first, then
								// total rows, as the adapter's getCount and getView lay out.
								OrderHistoryProductAdapter adapterProduct =new OrderHistoryProductAdapter(singleOrderHistory.this, orderData.products,orderData.totals);
								lv_order_product.setAdapter(adapterProduct);
								// Height is set from every row's measured height plus the
								// dividers, so the list shows all rows at full length.
								setListViewHeightBasedOnChildren(lv_order_product);
								OrderHistoryAdapter adapterhistories =new OrderHistoryAdapter(singleOrderHistory.this, orderData.histories);
								lv_order_history.setAdapter(adapterhistories);
								// The history list has one header row on top of its entries, hence
								// histories.size()+1 rows, plus 5 extra pixels of height.
								getListViewSize(lv_order_history, orderData.histories.size()+1, 5);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d(TAG, "Error: " + error.getMessage());
							// hide the progress dialog
							pDialog.hide();
						}
					}) {
				// Every request in this class sends the same Accept and Authorization headers
				// taken from Const.
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", Const.ACCEPT_VALUE);
					headers.put("Authorization", Const.AUTHORIZATION_VALUE);
					return headers;
				}

				// An empty map, so a GET request here carries no form parameters.
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					return params;
				}}; 
				// The tag passed to the queue names this request for the app's shared request
				// queue.
				AppController.getInstance().addToRequestQueue(jsonObjCatReq,
						"single_orderHistory");}
		}
	protected void onDestroy() {
		// Dismissing the dialog while the activity is torn down keeps a still-showing dialog from
		// outliving its window.
		pDialog.dismiss();
		super.onDestroy();
	}
	/**
	 * Sums the unconstrained measured heights of rows 0 to size-1 and adds extra_size pixels. For
	 * example, three rows of 60 px with extra_size 5 give 185 px. A list with no adapter is left
	 * as it is.
	 */
	public static void getListViewSize(ListView myListView, int size,int extra_size) {
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		// measure the first "size" rows to get the final height
		int totalHeight = 0;
		for (int i = 0; i < size; i++) {
			
				
			// A fresh row is built for each position, with no view recycled; size must not exceed
			// the adapter's count.
			View listItem = myListAdapter.getView(i, null, myListView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = totalHeight + extra_size;
		myListView.setLayoutParams(params);

		
}
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        // Rows are measured against the list's current width, so text that wraps is counted at its
        // wrapped height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, although both adapters here inflate
            // a new view each time.
            view = listAdapter.getView(i, view, listView);
            view.measure(desiredWidth,  View.MeasureSpec.UNSPECIFIED);
            Log.d("view "+i+" size", ""+view.getMeasuredHeight());
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The dividers between rows are added to the height. For example, four rows of 100 px with
        // a 2 px divider give 400 + 2*3 = 406 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
	}
	//========adapter for history data showing===========
	private class OrderHistoryAdapter extends BaseAdapter{
		/**
		 * Needed to reach the layout inflater service when rows are built.
		 */
		Context context;
		ArrayList<Order_historie>histories;
		public OrderHistoryAdapter(Context context,ArrayList<Order_historie>histories) {
			this.context=context;
			this.histories=histories;
		}

		@Override
		public int getCount() {
			// One more than the history entries, because position 0 is the header row.
			return histories.size()+1;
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
			LayoutInflater lif =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v=lif.inflate(R.layout.single_histories_view,null,false);
			
			TextView tv_date =(TextView)v.findViewById(R.id.tv_history_date);
			TextView tv_status =(TextView)v.findViewById(R.id.tv_history_status);
			TextView tv_comment =(TextView)v.findViewById(R.id.tv_history_comment);
			// first row is the header
			if (position==0) {
				// The header row keeps the layout's default texts and only makes them bold.
				tv_comment.setTypeface(null, Typeface.BOLD);
				tv_status.setTypeface(null, Typeface.BOLD);
				tv_date.setTypeface(null, Typeface.BOLD);
			} else {
				// Data rows are shifted by one for the header, so position 1 shows
				// histories.get(0).
				tv_date.setText(histories.get(position-1).date_added);
				tv_status.setText(histories.get(position-1).status);
				tv_comment.setText(histories.get(position-1).comment);
			}
			
			
			return v;
		}
		
	}
	//=======adapter to show product data in listview=======
	public class OrderHistoryProductAdapter extends BaseAdapter {
		ArrayList<CartItems>cartItems;
		ArrayList<Total>cartTotal;
		Context context;
		
		public OrderHistoryProductAdapter(Context context,ArrayList<CartItems>cartItems,ArrayList<Total>cartTotal) {
		this.context=context;
		this.cartItems=cartItems;
		this.cartTotal=cartTotal;
		}

		@Override
		public int getCount() {
			// For example, 2 products and 3 totals give 5 rows: positions 0 and 1 are products and
			// positions 2 to 4 are totals.
			return cartItems.size()+cartTotal.size();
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

			LayoutInflater lif = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View v;
			
			
			if(position<cartItems.size())
			{
				 v=lif.inflate(R.layout.single_cart, null, false);
				 
				TextView tvName=(TextView)v.findViewById(R.id.tvCartItem_name);
				TextView tvOptions=(TextView)v.findViewById(R.id.tvCartItem_Options);
				TextView tvPrice=(TextView)v.findViewById(R.id.tvCartItem_Price);
				TextView tvUnitPrice=(TextView)v.findViewById(R.id.tvCartItem_unitPrice);
				TextView tvQty=(TextView)v.findViewById(R.id.tvCartItem_Qty);
				ImageView ivmenu=(ImageView)v.findViewById(R.id.option_menu);
				// The row menu icon is made visible so the reorder popup can be opened from each
				// product row.
				ivmenu.setVisibility(View.VISIBLE);
				
				tvName.setText(cartItems.get(position).name.trim());
				String options="";
				// Builds one line per option, such as "Size : M\nColor : Red\n"; a product with no
				// options shows an empty string.
				for(Option opelement:cartItems.get(position).option)
				{
					options+=opelement.name+" : "+opelement.value+"\n";
				}
				
				tvOptions.setText(options);
				tvUnitPrice.setText(cartItems.get(position).price);
				tvPrice.setText(cartItems.get(position).total);
				tvQty.setText(String.valueOf(cartItems.get(position).quantity));
				ivmenu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						PopupMenu popupMenu = new PopupMenu(singleOrderHistory.this, v);
						popupMenu.inflate(R.menu.main);
						popupMenu.show();
						popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch(item.getItemId())
								{
								case R.id.product_Reorder:
								{
								Log.d(TAG, "item click "+cartItems.get(position).order_product_id );
								// A reorder is sent only when the product row carries a non-zero
								// order_product_id; otherwise the click is just logged.
								if(cartItems.get(position).order_product_id!=0)
								{
								// The reorder URL combines this order's id with the clicked
								// product's order_product_id as a query parameter.
								doReorder(Const.URL + "api/v1/account/order/"+ORDER_ID+"/reorder?order_product_id="+cartItems.get(position).order_product_id);
								}
								break;
								}
								default:break;
								}
								// Returning false tells PopupMenu that the click was not consumed.
								return false;
							}
						});
							
						}
				});
			}
			else
			{
				// Maps the list position into the totals array. With 2 products, position 3 gives
				// total_pos 1.
				int total_pos=position-cartItems.size();
				v=lif.inflate(R.layout.single_total_view, null, false);
				TextView tvName=(TextView)v.findViewById(R.id.tvLabel);
				TextView tvValue=(TextView)v.findViewById(R.id.tvLabel_value);
				tvValue.setText(cartTotal.get(total_pos).text.trim());
				tvName.setText(cartTotal.get(total_pos).title.trim());
			}
			
			return v;
		}
		
	}	                               
	private void setActionBar()
	{
		// Replaces the standard action bar content with the inflated actionbar_layout view.
		android.support.v7.app.ActionBar mActionBar = getSupportActionBar();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		LinearLayout.LayoutParams lp_inner =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
		mCustomView.setLayoutParams(lp_inner);
		TextView tvName=(TextView)mCustomView.findViewById(R.id.tv_app_name);
		tvName.setText("Order Information");
		tvCartProduct=(TextView)mCustomView.findViewById(R.id.tv_cart_product);
		
		// This screen hides the navigation-menu icon and shows a back arrow instead.
		mCustomView.findViewById(R.id.img_navigation_menu).setVisibility(View.GONE);
		// When checkout is turned off the cart area is hidden; when it is on, clicks on it reach
		// onClick below.
		if(!AppController.getInstance().checkOutEnable)
		{
			mCustomView.findViewById(R.id.rl_cart).setVisibility(View.GONE);
			

		}
		else
		{
			mCustomView.findViewById(R.id.rl_cart).setOnClickListener(this);
		}
		ImageView img_cart=(ImageView)mCustomView.findViewById(R.id.img_cart);
		rlActionBar=mCustomView.findViewById(R.id.rl_actionbar);
		mCustomView.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		mCustomView.findViewById(R.id.img_back).setOnClickListener(this);

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mCustomView);
		Toolbar parent =(Toolbar) mCustomView.getParent();
		// The custom view is hosted in a Toolbar; setting its content insets to zero lets the view
		// fill the full bar width.
		parent.setContentInsetsAbsolute(0, 0);

	}
	/**
	 * Writes the given count text into the action-bar cart label; it depends on setActionBar
	 * having assigned tvCartProduct.
	 */
	private void SetCartSize(String strCartSize) {
		tvCartProduct.setText(strCartSize);


	}

	

	/**
	 * Sends the reorder GET and on success hands off to getCart. The dialog stays up between the
	 * two requests, and getCart's callbacks hide it.
	 */
	private void doReorder(String url)
	{
		pDialog.show();
		StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,
				url,
				new Response.Listener<String>() {

					@Override
					
					public void onResponse(String response) {
						// Refetching the cart after a reorder brings the cart count in the action
						// bar up to date.
						getCart();
							}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "Error: " + error.getMessage());
						// hide the progress dialog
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

			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}

		
		};
		// Queued under the tag "productReturn".
		AppController.getInstance().addToRequestQueue(jsonObjCatReq,
				"productReturn");
	}
	
	
	/**
	 * Loads the cart from Const.URL_CART, stores the number of products in AppController.cartItem
	 * and shows that number in the action bar.
	 */
	private void getCart()
	{
		
		pDialog.show();
		StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,
				Const.URL_CART,
				
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							
							JSONObject cartobj = new JSONObject(response);
							 // CartGetter reads the cart from the "cart" key of the response
							 // object.
							 Cart c=new CartGetter().getCartItems(cartobj, "cart");
							
							// A cart with no products list counts as 0 items rather than failing.
							if(c.products!=null)
							{
								AppController.cartItem=c.products.size();
								SetCartSize(AppController.cartItem+"");
								
							}
							else
							{
								AppController.cartItem=0;
								SetCartSize(AppController.cartItem+"");
								Log.d(TAG, "cart size"+0);
							}
						} catch (JSONException e) {
							Log.d(TAG, e.toString());

						}
						pDialog.hide();
						Log.d(TAG, "dailog hide");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "2Error: " + error.getMessage());
						// hide the progress dialog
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

			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(jsonObjCatReq,
				"catrItems");
	}
	@Override
	public void onStart() {
		
		// Redraws the badge from the shared static count each time the screen starts, so changes
		// made on other screens show up here too.
		SetCartSize(AppController.cartItem+"");
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The back arrow closes this screen.
		case R.id.img_back:
		{
			finish();
			break;
		}
		// Opens NavigationDrawer and passes the cart request code in an "ACTIVITY_CODE" extra so
		// that activity can choose the cart view.
		case R.id.rl_cart:
		{
			Intent intent=new Intent(this,NavigationDrawer.class);
			Bundle b=new Bundle();
			b.putInt("ACTIVITY_CODE", Config.REQUEST_CODE_CART_ACTIVITY);

			intent.putExtras(b);
			startActivity(intent);
			break;
		}
		
		default:
			break;
		}
	}

}
