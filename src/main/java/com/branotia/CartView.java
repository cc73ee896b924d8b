/*
 * Shows the shopping cart as product rows followed by total rows, and lets the user change
 * quantities, remove items, apply coupon or voucher codes and go on to checkout. onStart fetches
 * the cart with a Volley GET; every later path (login result, code applied, quantity changed, item
 * removed) replaces the shared cart field with a freshly parsed Cart and then calls UpdateCart.
 * UpdateCart rebuilds the adapter, updates the badge count on the hosting NavigationDrawer and
 * links product rows to the product pager. One ProgressDialog is shown around each network call
 * and hidden in its callbacks.
 */
package com.branotia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.CartGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.config.Config;
import com.branotia.interfaces.ICartOperation;
import com.branotia.model.Cart;
import com.branotia.model.CartItems;
import com.branotia.model.CartOperation;
import com.branotia.model.Option;
import com.branotia.model.Total;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartView extends Fragment implements View.OnClickListener{

	private static String TAG  = CartView.class.getSimpleName();
	boolean isCartEmpty = true;
	private ListView cartList;
	private View v;
	/**
	 * Latest parsed cart: null until the first response arrives, then replaced whole by each
	 * reload and read by the adapter and all click handlers.
	 */
	private Cart cart;
	private CartItemsAdapter adapter;
	/**
	 * Host activity, used as the Context for dialogs, toasts and intents, and for the action bar
	 * title and cart badge.
	 */
	public NavigationDrawer context;
	private RelativeLayout RlayoutCart,RlayoutCoupon;
	private LinearLayout LlayoutMainCoupon;
	private TextView emptytext,txtcouponcode, textvoucher,tvempty;
	private EditText edtCupon,edtVoucher;
	private ErrorParser errorParser;
	private ProgressDialog pDialog;
	private LinearLayout placeorder;
	private View Borderview;

	/**
	 * Keeps the host so later calls can reach its title, back icon and cart badge.
	 */
	public CartView (NavigationDrawer context){
		this.context = context;

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG,"onCreateView");
		View v = inflater.inflate(R.layout.cart_view, container, false);
		// The host owns the action bar, so the title and the hidden back icon are set through it
		// each time the view is built.
		context.setActionBarTitle("My Cart");
		context.setBackIcon(View.GONE);

		this.v  = v;
		Log.d(TAG,"get view ");
		// One dialog per view, reused by every request; it can't be cancelled, so the user waits
		// until the callback hides it.
		pDialog = new ProgressDialog(context);	
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
		cartList = (ListView)v.findViewById(R.id.lvMainNav_lvCart);	
		cartList.setDivider(null);
		errorParser = new ErrorParser(context);
		emptytext = (TextView) v.findViewById(R.id.empty);
		txtcouponcode=(TextView) v.findViewById(R.id.tv_apply_cuppon_code);
		textvoucher=(TextView) v.findViewById(R.id.tv_apply_vaoucher_code);
		placeorder=(LinearLayout) v.findViewById(R.id.ll_place_order);
		tvempty=(TextView) v.findViewById(R.id.empty);

		txtcouponcode.setOnClickListener(this);
		textvoucher.setOnClickListener(this);
		placeorder.setOnClickListener(this);

		LlayoutMainCoupon =(LinearLayout) v.findViewById(R.id.layout_coupon);
		return v;
	}
	@Override
	public void onStart() {
		Log.d(TAG,"onStart");
		// Loading in onStart refreshes the cart every time the fragment becomes visible again, not
		// only on first creation.
		getCartItems();
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_apply_vaoucher_code:
			// cart stays null until the first load returns; a tap before then finds no products.
			if (cart != null && cart.products != null && cart.products.size() > 0) {
				ApplyVoucherCode();

			}else{
				errorParser.showTextError("There are no products in the cart, no stock for 1 or more product(s) or the minimum quantity requirement of a product is not met.");

			}
			break;
		case R.id.tv_apply_cuppon_code:
			if (cart != null && cart.products != null && cart.products.size() > 0) {
				ApplyCouponCode();


			}else{

				errorParser.showTextError("There are no products in the cart, no stock for 1 or more product(s) or the minimum quantity requirement of a product is not met.");

			}
			break;
		case R.id.ll_place_order:
			// Checkout also needs error_warning to be null; a warning, or a cart that is empty or
			// not yet loaded, shows the same message.
			if(cart != null && cart.products != null && cart.products.size() > 0 && cart.error_warning == null) {
				// Checkout opens a new NavigationDrawer whose ACTIVITY_CODE extra selects the
				// checkout pager.
				Intent intent = new Intent(context, NavigationDrawer.class);
				Bundle b=new Bundle();
				b.putInt("ACTIVITY_CODE", Config.ACTIVITY_CHECKOUT_PAGER);
				intent.putExtras(b);
				startActivity(intent);

			} else {
				errorParser.showTextError("There are no products in the cart, no stock for 1 or more product(s) or the minimum quantity requirement of a product is not met.");

			}
			break;
		}

	}

	/**
	 * Empty input keeps the dialog open with a warning; any other text closes it and is posted by
	 * applyCode as type "coupon". The text isn't trimmed, so a lone space is sent as a code.
	 */
	private void ApplyCouponCode() {
		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		// The transparent window background lets the layout's own shape show in place of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		dialog.setContentView(R.layout.input_dailog_layout);
		final EditText tvValue = (EditText) dialog.findViewById(R.id.edtValue);
		tvValue.setHint("Enter Coupon Code");
		dialog.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				String code = tvValue.getText().toString(); 

				if (!code.equals("")) {
					dialog.dismiss();
					applyCode("coupon",code);
				} else{			
					errorParser.showTextError("Warning: Please enter a coupon code!");
				}
				
			}
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});	
		dialog.setCancelable(true);
		dialog.show();
		
	}

	/**
	 * Same flow as ApplyCouponCode on the same layout, but posts the entered text as type
	 * "voucher".
	 */
	private void ApplyVoucherCode() {

		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		dialog.setContentView(R.layout.input_dailog_layout);
		final EditText tvValue = (EditText) dialog.findViewById(R.id.edtValue);
		tvValue.setHint("Enter Voucher Code");
		dialog.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				String code = tvValue.getText().toString(); 

				if (!code.equals("")) {
					dialog.dismiss();

					applyCode("voucher",code);
				} else{			
					errorParser.showTextError("Warning: Please enter a coupon code!");
				}
				
			}
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});	
		dialog.setCancelable(true);
		dialog.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled. After login, the cart JSON arrives as the "strCart"
		// extra and goes through CartGetter's String overload; a parse failure is only logged and
		// leaves the old cart on screen.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode){
			case Config.REQUEST_CODE_LOGIN_ACTIVITY:
				Log.d(TAG,"here");
				try {
					cart = new CartGetter().getCartItems(data.getStringExtra("strCart"));
					UpdateCart();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Posts to URL_CUPON with the type appended and sends one form field named after the type: for
	 * type "voucher" and code "ABC" the body carries voucher=ABC. On success it shows a toast and
	 * fetches the whole cart again through CartOperation, whose listener parses the "cart" object
	 * and redraws; on failure ErrorParser shows the Volley error.
	 */
	private void applyCode(final String type,final String value) {
		pDialog.show();
		String url;

		url = Const.URL_CUPON+type;
		StringRequest jsonObjCatReq = new StringRequest(Request.Method.POST,url,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// hide rather than dismiss keeps the one dialog reusable for the next request.
				pDialog.hide();
				Toast.makeText(context, " Success: Your "+type+" discount has been applied! ", Toast.LENGTH_SHORT).show();
				CartOperation cart_operation = new CartOperation(context);
				cart_operation.getCart();
				cart_operation.setCartListener(new ICartOperation() {

					@Override
					public void onCartChanged(String strCart) {
						try {
							cart = new CartGetter().getCartItems(new JSONObject(strCart),"cart");
							UpdateCart();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				pDialog.hide();
				errorParser.ShowError(error);
			}
		}){

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;
			}

			@Override
			protected Map<String,String> getParams(){
				Map<String,String> params = new HashMap<String, String>();
				params.put(type, value);

				return params;
			}
		};

		// The tag groups this request in the shared Volley queue so it can be cancelled by tag.
		AppController.getInstance().addToRequestQueue(jsonObjCatReq,"cupon");
	}

	/**
	 * GETs the full cart, parses its "cart" object into the field and redraws the list. On a
	 * network error only the progress dialog is hidden, so the list stays as it was; a JSON error
	 * is logged after the dialog is already hidden.
	 */
	public void getCartItems() {

		pDialog.show();

		final String url = Const.URL_CART;
		StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,url,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					pDialog.hide();		

					JSONObject json = new JSONObject(response);
					cart = new CartGetter().getCartItems(json,"cart");
					UpdateCart();
				} catch (JSONException e) {
					Log.d(TAG, e.toString());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				pDialog.hide();

			}
		}){

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;
			}

			@Override
			protected Map<String,String> getParams(){
				// A GET sends no form body, so the map stays empty.
				Map<String,String> params = new HashMap<String, String>();

				return params;
			}
		};

		AppController.getInstance().addToRequestQueue(jsonObjCatReq, "catrItems");
	}
	private void SelectCart(){
		cartList.setVisibility(View.VISIBLE);

	}
	/**
	 * Redraws from the current cart, so cart must already be set, which every caller does just
	 * before. With products it stores their count in AppController.cartItem, shows it on the host
	 * badge and installs a new adapter; when products is null the badge shows 0, the empty text
	 * becomes the list's empty view and the adapter is cleared.
	 */
	public void UpdateCart(){
		if(cart.products!=null){
			// Captured per redraw: each cart change builds a new listener, so size always matches
			// the rows the current adapter shows.
			final int size = cart.products.size();
			AppController.cartItem = size;
			this.context.SetCartSize(""+AppController.cartItem);
			adapter = new CartItemsAdapter();
			cartList.setAdapter(adapter);
			cartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int pos, long id) {
					// only product rows open a product page, total rows are ignored
					if(pos < size){
						// Builds parallel id and name arrays for every product so the pager can
						// page through all of them, starting at the tapped one; tapping the second
						// of three products passes page 1 with three ids. Each product_id must
						// parse as an int or parseInt throws here.
						int[] ProductIdArray = new int[cart.products.size()];
						String[] ProductNameArray = new String[cart.products.size()];
						for(int i=0;i<cart.products.size();i++){
							ProductIdArray[i] = Integer.parseInt(cart.products.get(i).product_id);
							ProductNameArray[i] = cart.products.get(i).name;
						}
						Intent intent = new Intent(context, NavigationDrawer.class);
						Bundle b = new Bundle();
						b.putInt("ACTIVITY_CODE",Config.ACTIVITY_PRODUCT_LIST_PAGER);
						b.putInt("SelectedProductPage",pos);
						b.putIntArray("ProductIdArray",ProductIdArray);
						b.putStringArray("ProductNameArray",ProductNameArray);
						intent.putExtras(b);
						context.startActivity(intent);
					}
				}
			});
		}else{
			AppController.cartItem = 0;
			this.context.SetCartSize(""+AppController.cartItem);
			cartList.setEmptyView(tvempty);
			cartList.setAdapter(null);
		}

		SelectCart();
	}

	/**
	 * Serves one combined list, product rows first and then one row per total. It copies the
	 * product and total list references from cart when it is built, which is why UpdateCart
	 * creates a new adapter for each new cart.
	 */
	public class CartItemsAdapter extends BaseAdapter{
		ArrayList<CartItems> cartItems = cart.products;
		ArrayList<Total> cartTotal = cart.totals;


		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro-Roman.otf");
		Typeface font_light = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro-Lt.otf");
		@Override
		public int getCount() {

			// Products and totals share one index range: 3 products and 2 totals give 5 rows.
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
			// Each call inflates a new row and ignores convertView, so rows aren't reused between
			// positions.
			LayoutInflater inflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View v ;


			if(position < cartItems.size()){
				// Copied to a final local so the click listeners made below keep this row's index.
				final int product_pos = position;
				v = inflater.inflate(R.layout.single_cart_item, null,false);

				TextView tvName          = (TextView) v.findViewById(R.id.tvCartItem_name);
				TextView tvOptions       = (TextView) v.findViewById(R.id.tvCartItem_Options);
				TextView tvPrice         = (TextView) v.findViewById(R.id.tvCartItem_Price);
				TextView tvQty           = (TextView) v.findViewById(R.id.tvCartItem_Qty);
				final ImageView ivThumb  = (ImageView)v.findViewById(R.id.ivCartItem_thumbnail);
				ImageLoader imageLoader = AppController.getInstance().getImageLoader();
				// ImageLoader may call back at once from its cache and again when the download
				// finishes; a null bitmap means it is still pending and leaves the view unchanged.
				imageLoader.get(cartItems.get(position).thumb_image, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(
							com.android.volley.toolbox.ImageLoader.ImageContainer response,
							boolean isImmediate) {
						if (response.getBitmap() != null) {ivThumb.setImageBitmap(response.getBitmap());}
					}
				});


				// The name is coloured through HTML, and an item that is not in stock gets a red
				// *** suffix rendered by Html.fromHtml.
				String strProductName="<font color=#124956>"+cartItems.get(position).name.trim()+"</font>" ;
				if(!cartItems.get(position).in_stock)
					strProductName += "<font color='red'> ***</font>";
				tvName.setText(Html.fromHtml(strProductName));
				String strOptions = "";
				// Each option becomes "name : value," on its own line, so two options give two
				// lines, each ending in a comma.
				for(Option opelement: cartItems.get(position).option)
				{
					strOptions=strOptions+opelement.name+" : "+opelement.value+","+"\n";
				}

				tvOptions.setText(strOptions);
				tvPrice.setText(cartItems.get(position).total);
				tvQty.setText(cartItems.get(position).quantity+"");

				LinearLayout layout = (LinearLayout) v.findViewById(R.id.llCartItem_Qty);
				// Tapping the quantity opens the quantity dialog for this product's index.
				tvQty.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						displayQtyPopUp(product_pos);
					}
				});
				v.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View dv) {

						// The key is read from the current cart at tap time; CartOperation asks
						// the server to remove it, and the listener reparses the returned cart and
						// redraws.
						String key = cart.products.get(product_pos).key;
						Log.d(TAG,"KEY : "+key);

						CartOperation cart_operation = new CartOperation(context);
						cart_operation.RemoveCart(key);
						cart_operation.setCartListener(new ICartOperation() {

							@Override
							public void onCartChanged(String strCart) {
								try {
									Log.d(TAG,"try block");
									cart = new CartGetter().getCartItems(new JSONObject(strCart),"cart");
									UpdateCart();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}	
				});
			}
			else{
				// rows after the products show the cart totals
				final int total_pos = position - cartItems.size();
				// Total rows use the position minus the product count: with 3 products, position 4
				// maps to total 1.
				v = inflater.inflate(R.layout.cart1, null,false);

				TextView tvName          = (TextView) v.findViewById(R.id.tv_label);
				TextView tvValue         = (TextView) v.findViewById(R.id.tv_label_value);
				tvValue.setText(cartTotal.get(total_pos).text.trim());
				tvName.setText(cartTotal.get(total_pos).title.trim());
			}
			return v;
		}
	}

	/**
	 * Quantity dialog for the product at pos. Any non-empty entry is sent with that product's key
	 * through doChangeQuantity and the dialog closes; the listener then reparses the returned cart
	 * and redraws. Zero is not filtered here and goes to the server as typed.
	 */
	public void displayQtyPopUp(final int pos){
		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		dialog.setContentView(R.layout.input_dialog_layout);
		final EditText tvValue = (EditText) dialog.findViewById(R.id.edtValue);
		tvValue.setHint("Enter Quantity unit");
		// Number input allows digits only, and at most nine of them always fit parseInt's int.
		tvValue.setInputType(InputType.TYPE_CLASS_NUMBER);
		tvValue.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!tvValue.getText().toString().equals("")){
					// cart.products is read again when OK is tapped, so pos must still point at
					// the same product in whatever cart is current then.
					CartItems cartItem = cart.products.get(pos);
					String key = cartItem.key;
					Log.d(TAG,"KEY : "+key);

					CartOperation cart_operation = new CartOperation(context);
					cart_operation.doChangeQuantity(key,Integer.parseInt(tvValue.getText().toString()));
					cart_operation.setCartListener(new ICartOperation() {
						@Override
						public void onCartChanged(String strCart) {
							try {
								
								cart = new CartGetter().getCartItems(new JSONObject(strCart),"cart");
								UpdateCart();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					 
					dialog.dismiss();

				}else{			
					errorParser.showTextError("Warning: Please enter a coupon code!");
				}

			}
		});

		dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();

	}

}
