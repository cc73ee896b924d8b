/*
 * Shows the logged-in user's wishlist and lets them remove items or open one. A GET loads the list
 * into the fragment's wishlist field and a fresh WishListAdapter. A DELETE for one product removes
 * it on the server, from the locally stored love_ids list and from that field, then rebuilds the
 * adapter. Both calls go through WishlistOperation, whose method argument picks what the response
 * handler does. Tapping a row starts NavigationDrawer with every product's id and name and the
 * tapped position.
 */
package com.branotia.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.WishListGetter;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.model.wishlist;
import com.branotia.utils.TinyDB;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChangeWishlist extends Fragment {

	ArrayList<wishlist> wishlist;
	WishListAdapter adapter;
	ListView lv_wishlist;
	Menu menu;
	private ProgressDialog pDialog;
	String TAG = ChangeWishlist.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order history layout is reused; its empty view shows while the list has no adapter
		// or no rows.
		View v = inflater.inflate(R.layout.order_history, container, false);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);

		lv_wishlist = (ListView) v.findViewById(R.id.lv_order_list);
		lv_wishlist.setEmptyView(v.findViewById(R.id.empty));

		// Without a login no request is made, and the list shows only its empty view.
		if (AppController.getInstance().isLogin) {
			WishlistOperation(Request.Method.GET, Const.URL_WISHLIST, 0);
		}

		return v;
	}



	/**
	 * Binds each wishlist entry to a freshly inflated row. getItem and getItemId carry no data, so
	 * the click handlers work from positions.
	 */
	public class WishListAdapter extends BaseAdapter {
		Context context;
		ArrayList<wishlist> items;

		public WishListAdapter(Context context, ArrayList<wishlist> items) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is not reused, so each row starts from the layout's defaults and the
			// strike-through below never carries over to another item.
			View v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.single_wishlist_item, null, false);

			TextView tvName = (TextView) v
					.findViewById(R.id.tv_wishlist_name);
			TextView tvModel = (TextView) v
					.findViewById(R.id.tv_wishlist_model);
			TextView tvStock = (TextView) v
					.findViewById(R.id.tv_wishlist_stock);
			TextView tvPrice = (TextView) v
					.findViewById(R.id.tv_wishlist_price);
			TextView tvSpecial= (TextView)v.findViewById(R.id.tv_wishlist_special);
			
			final ImageView ivThumImg = (ImageView) v
					.findViewById(R.id.iv_wishlist_img);

			tvName.setText(items.get(position).name);

			tvModel.setText(items.get(position).model);

			tvStock.setText(items.get(position).stock);

			tvPrice.setText(items.get(position).price);

			ImageLoader imageLoader = AppController.getInstance()
					.getImageLoader();
			imageLoader.get(items.get(position).thumb_image,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG,
									"Image Load Error: " + error.getMessage());
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							// A container can arrive without a bitmap, for example before the
							// image has loaded, so the view is changed only when one is present.
							if (response.getBitmap() != null) {
								ivThumImg.setImageBitmap(response.getBitmap());
							}
						}
					});
			TextView tvRemove =  (TextView) v.findViewById(R.id.tv_remove_address);
			final int id = items.get(position).product_id;
			tvRemove.setOnClickListener(new View.OnClickListener() {
				
				
				
				@Override
				public void onClick(View v) {
					// The adapter holds the same list object as the field, so indexOf returns this
					// row's position: removing the third row sends a DELETE for its product id
					// with index 2.
					WishlistOperation(Request.Method.DELETE, Const.URL + "api/v1/"+"account/wishlist/"+id,wishlist.indexOf(items.get(position)));
					
				}
			});

			// A non-null special price strikes through the regular price and shows the special
			// beside it.
			if(items.get(position).special!=null){
				tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				tvSpecial.setVisibility(View.VISIBLE);
				tvSpecial.setText(items.get(position).special);
			}
			
			
			return v;
		}

	}

	/**
	 * method chooses both the HTTP verb and the response branch; index is used only by the DELETE
	 * branch, so the GET call passes 0.
	 */
	private void WishlistOperation(final int method, String url, final int index) {
		pDialog.show();

		StringRequest jsonObjCatReq = new StringRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						pDialog.hide();

						Log.d(TAG, "response: " + response);

						// Each GET replaces the list and the adapter wholesale.
						if (method == Request.Method.GET) {
							wishlist = new WishListGetter(getActivity())
									.getWishlist(response);

							adapter = new WishListAdapter(getActivity(), wishlist);
							lv_wishlist.setAdapter(adapter);

							lv_wishlist.setAdapter(adapter);
							
							 lv_wishlist.setOnItemClickListener(new
									 AdapterView.OnItemClickListener() {
			
											@Override
											public void onItemClick(AdapterView<?> parent,
													View view, int pos, long rowId) {
											
												
													// The arrays are built at tap time from the current
													// list, so a tap after a removal passes the
													// shortened list and the row position that matches
													// it.
													int[] ProductIdArray = new int[wishlist.size()];
													String[] ProductNameArray = new String[wishlist.size()];
													for(int i=0;i<wishlist.size();i++){
														ProductIdArray[i] = wishlist.get(i).product_id;
														ProductNameArray[i] = wishlist.get(i).name;
														
													}
												 Intent intent = new Intent(getActivity(),	
										                 NavigationDrawer.class);
													Bundle b = new Bundle();
												     b.putInt("ACTIVITY_CODE",
										                        Config.ACTIVITY_PRODUCT_LIST_PAGER);
												     b.putInt("SelectedProductPage", pos);
												     b.putIntArray("ProductIdArray", ProductIdArray);
												     b.putStringArray("ProductNameArray", ProductNameArray);
														intent.putExtras(b);
														startActivity(intent);
											}
										});
							
						}else if(method== Request.Method.DELETE){
							
							Toast.makeText(getActivity(), "Product are removed in wishlist", 2000).show();
							
							// keep the locally stored wishlist ids in sync with the server
							TinyDB tinydb = new TinyDB(getActivity());
							  ArrayList<Integer> loveArray =  tinydb.getListInt("love_ids", getActivity());
							 Log.d("delete wishlist", "arraylist "+loveArray.size());
							Log.d("delete wishlist", "id "+wishlist.get(index).product_id);
							// new Integer makes remove(Object) delete the id by value; remove(int)
							// would treat it as an index, so with [7, 42] removing product 42
							// would fail instead of leaving [7].
							loveArray.remove(new Integer(wishlist.get(index).product_id));
							
							tinydb.putListInt("love_ids", loveArray, getActivity());
							
						// The entry is removed only after its product id has been read above, and
						// then a new adapter redraws the rows.
						wishlist.remove(index);
						adapter= new WishListAdapter(getActivity(), wishlist);
						lv_wishlist.setAdapter(adapter);
						
						
							
						}
						

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the list is left as it was.
						new ErrorParser(getActivity()).ShowError(error);
						pDialog.hide();

					}
				}) {
			@SuppressWarnings("deprecation")
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				// No form parameters are sent for either method.
				Map<String, String> params = new HashMap<String, String>();

				return params;
			}

		};

		// Adding request to request queue
		AppController.getInstance()
				.addToRequestQueue(jsonObjCatReq, "orderHistory");

	}

}
