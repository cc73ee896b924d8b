/*
 * Runs a product search for one query string and shows the parsed results either one item per row
 * or two per row, as chosen by the shared static Config.VIEW_TYPE. On first creation onCreateView
 * queues a GET request; its success listener stores the raw response and calls initListview, which
 * parses it and installs the inner adapter. If the fragment's view is built again while items is
 * already set, the stored response is parsed again and no request is sent. Tapping a result opens
 * NavigationDrawer with every result's id and name plus the tapped item's index.
 */
package com.branotia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ItemsInitiator;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.model.Category;
import com.branotia.model.Item;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchProductListing extends Fragment implements View.OnClickListener {
	private NavigationDrawer context;
	private ShopItemsAdapter shopItemsAdapter;
	private static String TAG = SearchProductListing.class
			.getSimpleName();
	private ProgressBar progressbar;
	private ProgressDialog pDialog;
	private TextView tvViewType;
	private ImageView IVViewType;
	private ListView lvshoap;
	private String Query;
	ArrayList<Item> items;
	/**
	 * This fragment's last search response, kept while it sits on the back stack. initListview
	 * always parses this value.
	 */
	private String searchresponce;
	private LinearLayout LLFooter;
	private TextView tvEmpty;

	/**
	 * context is the hosting activity; it is used for the title, back icon, progress dialog,
	 * layout inflater and starting the product pager.
	 */
	public SearchProductListing(NavigationDrawer context, String Query) {
		this.context = context;
		this.Query = Query;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCrete View");
		View v = inflater.inflate(R.layout.shop, container, false);
		// The action bar title is changed only when a query was given.
		if (Query != null)
			context.setActionBarTitle(Query);
		context.setBackIcon(View.VISIBLE);
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(getResources().getString(R.string.loading));
		// It can't be dismissed by the user. Both the success and the error listeners dismiss it.
		pDialog.setCancelable(false);
		lvshoap = (ListView) v.findViewById(R.id.lvShopItems);
		LLFooter = (LinearLayout) v.findViewById(R.id.footer_layout);
		IVViewType = (ImageView) v.findViewById(R.id.iv_view_type);
		tvViewType = (TextView) v.findViewById(R.id.tv_list);
		tvEmpty = (TextView) v.findViewById(R.id.empty);
		lvshoap.setEmptyView(tvEmpty);
		// The icon shows the mode a tap would switch to, so grid mode shows the list icon and list
		// mode the grid icon.
		if (Config.VIEW_TYPE == Config.GRIDVIEW) {
			IVViewType.setImageResource(R.drawable.ic_list);
		} else if (Config.VIEW_TYPE == Config.LISTVIEW) {
			IVViewType.setImageResource(R.drawable.ic_gridview);
		}
		v.findViewById(R.id.ll_view_type).setOnClickListener(this);
		v.findViewById(R.id.ll_sort).setVisibility(View.GONE);
		v.findViewById(R.id.ll_filter).setVisibility(View.GONE);
		// A null items means no response has been parsed yet, so a request is sent; otherwise the
		// stored response is parsed again. Any exception here is only logged, leaving an empty
		// list on screen.
		try {
			if (items == null)
				getItems();
			else
				initListview();
		} catch (Exception e) {
			Log.d(TAG, "Exception :: " + e.toString());
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_view_type:
			// The toggle does nothing until an adapter exists and has at least one row.
			if (shopItemsAdapter != null && shopItemsAdapter.getCount() != 0) {
				if (Config.VIEW_TYPE == Config.GRIDVIEW) {
					Config.VIEW_TYPE = Config.LISTVIEW;
					IVViewType.setImageResource(R.drawable.ic_gridview);
					tvViewType.setText(getResources().getString(R.string.grid));
				} else {
					Config.VIEW_TYPE = Config.GRIDVIEW;
					IVViewType.setImageResource(R.drawable.ic_list);
					tvViewType.setText(getResources().getString(R.string.list));
				}
				// getCount and getView read Config.VIEW_TYPE on every call, so notifying the
				// adapter is enough to redraw in the new layout.
				shopItemsAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void getItems() {
		try {
			Log.d(TAG,
					"URL ::"
							+ Const.URL_SEARCH_PRODUCT
							+ Query);
			// The dialog is shown before the request is queued.
			pDialog.show();
			// Make search request
			StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,
					Const.URL_SEARCH_PRODUCT
							+ URLEncoder.encode(String.valueOf(Query), "UTF-8"),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							pDialog.dismiss();
							// The response must be stored before initListview runs, because
							// initListview reads only this field.
							searchresponce = response;
							Log.d(TAG, "Search Response " + response);
							initListview();
							if (items != null)
								Log.d(TAG, "Item Size = " + items.size());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the dialog is dismissed and nothing else changes; items
							// stays null, so a later onCreateView sends the request again.
							Log.d(TAG, "Error: " + error.getMessage());
							pDialog.dismiss();

						}
					}) {
				// Adding Authorization Key to Header
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Each request sends the Accept and Authorization values from Const as
					// headers.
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

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(jsonObjCatReq,
					"category");
		} catch (Exception e) {
			Log.d(TAG,
					"Error" + e.toString());
		}
	}

	/**
	 * Parses searchresponce on each call and replaces items with the result. A null result shows
	 * the empty text and removes the adapter. A non-null but empty list still gets an adapter, and
	 * the ListView's empty view, set in onCreateView, then shows because the adapter has no rows.
	 */
	private void initListview() {
		items = new ItemsInitiator()
				.getSearchItems(searchresponce);
		if (items != null) {
			tvEmpty.setVisibility(View.GONE);
			shopItemsAdapter = new ShopItemsAdapter(items);
			lvshoap.setAdapter(shopItemsAdapter);
		} else {
			tvEmpty.setVisibility(View.VISIBLE);
			lvshoap.setAdapter(null);
		}
	}

	/**
	 * Builds rows for either layout. In grid mode row p holds items 2p and 2p+1. The category
	 * branches read category_items, and they run only when isCategory is true.
	 */
	private class ShopItemsAdapter extends BaseAdapter {
		ArrayList<Item> items;
		ArrayList<Category> category_items;
		boolean isCategory = false;
		/**
		 * Copied from items.size() when the adapter is built. getGridView uses it to find the last
		 * half-filled grid row, while getCount reads the list size directly.
		 */
		int size;

		public ShopItemsAdapter(ArrayList<Item> items) {
			this.items = items;
			this.size = items.size();
		}

		@Override
		public boolean isEmpty() {
			return super.isEmpty();
		}

		@Override
		public int getCount() {
			// Example with 5 items: list mode gives 5 rows; grid mode gives 5 % 2 == 1, so 5 / 2 +
			// 1 = 3 rows. Any other VIEW_TYPE value gives 0 rows.
			if (Config.VIEW_TYPE == Config.LISTVIEW)
				return (!isCategory ? items.size() : category_items.size());
			else if (Config.VIEW_TYPE == Config.GRIDVIEW)
				// Two items per row
				return (!isCategory ? (items.size() % 2 == 1 ? items
						.size() / 2 + 1 : items.size() / 2)
						: (category_items.size() % 2 == 1 ? category_items
								.size() / 2 + 1 : category_items
								.size() / 2));
			return 0;

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		public void updateSize(int Size) {
			this.size = Size;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so strike-through flags and
			// visibility changes from earlier rows never carry over. setPadding replaces all four
			// paddings, giving only the first row a bottom padding of 10.
			View v = null;
			if (Config.VIEW_TYPE == Config.LISTVIEW) {
				v = getListView(position, convertView, parent);
				if (position == 0)
					v.setPadding(0, 0, 0, 10);
			} else if (Config.VIEW_TYPE == Config.GRIDVIEW) {
				v = getGridView(position, convertView, parent);
				if (position == 0)
					v.setPadding(0, 0, 0, 10);
			}
			return v;
		}

		/**
		 * Row position p shows items 2p and 2p+1. For example, row 2 shows items 4 and 5.
		 */
		private View getGridView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.shop_single_item_gridview, null,
					false);
			LinearLayout llSingleItemCol1 = (LinearLayout) v
					.findViewById(R.id.llsingle_item_col1);
			TextView tvName1 = (TextView) v
					.findViewById(R.id.tvshop_single_name1);
			TextView tvPrice1 = (TextView) v
					.findViewById(R.id.tvshop_single_price1);
			final TextView tvspprice1 = (TextView) v
					.findViewById(R.id.tvshop_single_dprice1);
			final ImageView ivImage1 = (ImageView) v
					.findViewById(R.id.ivshop_single_image1);
			LinearLayout llSingleItemCol2 = (LinearLayout) v
					.findViewById(R.id.llsingle_item_col2);
			final ImageView ivImage2 = (ImageView) v
					.findViewById(R.id.ivshop_single_image2);
			TextView tvName2 = (TextView) v
					.findViewById(R.id.tvshop_single_name2);
			TextView tvPrice2 = (TextView) v
					.findViewById(R.id.tvshop_single_price2);
			final TextView tvspprice2 = (TextView) v
					.findViewById(R.id.tvshop_single_dprice2);

			llSingleItemCol1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Arrays of all result ids and names are built so the pager can move through
					// the whole result set. The selected page is the index of the left cell's item
					// in these arrays, so tapping row 2 sends index 4.
					int product_id_array[] = new int[items.size()];
					String product_name_array[] = new String[items.size()];

					for (int i = 0; i < items.size(); i++) {
						product_id_array[i] = items.get(i).product_id;
						product_name_array[i] = items.get(i).name;
					}
					Intent intent = new Intent(context,
							NavigationDrawer.class);
					Bundle b = new Bundle();
					b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
					b.putInt("SelectedProductPage", position * 2);
					b.putIntArray("ProductIdArray", product_id_array);
					b.putStringArray("ProductNameArray", product_name_array);
					intent.putExtras(b);
					context.startActivity(intent);

				}
			});
			String image_name1 = null;
			String image_name2 = null;

			if (!isCategory) {

				String name = items.get(position * 2).name;
				tvName1.setText(name);
				String description = items.get(position * 2).description;
				tvPrice1.setText(items.get(position * 2).price);
				image_name1 = items.get(position * 2).thumb_image;

				// When a special price is present, it becomes the main price and the regular price
				// is shown struck through in the second text view.
				if (items.get(position * 2).special != null) {
					tvPrice1.setText(items.get(position * 2).special);
					tvspprice1.setText(items.get(position * 2).price);
					tvspprice1.setPaintFlags(tvspprice1.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
					tvspprice1.setVisibility(View.VISIBLE);
				}
			}
			// Category options comes here
			else {
				String name = category_items.get(position * 2).name;
				tvName1.setText(name);
				image_name1 = category_items.get(position * 2).image_full;
				tvPrice1.setVisibility(View.GONE);
				tvPrice2.setVisibility(View.GONE);
			}

			// Images load asynchronously through Volley's ImageLoader. A cache miss first reports
			// a null bitmap, which is skipped, and the later response sets the image.
			if (image_name1 != null) {
				ImageLoader imageLoader = AppController.getInstance()
						.getImageLoader();
				imageLoader.get(image_name1, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						if (response.getBitmap() != null) {
							ivImage1.setImageBitmap(response.getBitmap());
						}
					}
				});
			}
			// The right cell is filled only when index 2p+1 exists. With size 5, row 1 checks 3 !=
			// 5 and fills it, while row 2 checks 5 == 5 and skips it.
			if (position * 2 + 1 != size) {
				Log.d(TAG,
						"size :" + size);

				if (!isCategory) {
					String name = items.get(position * 2 + 1).name;
					tvName2.setText(name);
					String description = items.get(position * 2 + 1).description;
					tvPrice2.setText(items.get(position * 2 + 1).price);
					image_name2 = items.get(position * 2 + 1).thumb_image;
					if (items.get(position * 2 + 1).special != null) {
						tvPrice2.setText(items.get(position * 2 + 1).special);
						tvspprice2.setText(items.get(position * 2 + 1).price);
						tvspprice2.setPaintFlags(tvspprice2.getPaintFlags()
								| Paint.STRIKE_THRU_TEXT_FLAG);
						tvspprice2.setVisibility(View.VISIBLE);
					}
				}
				// Category options comes here
				else {
					String name = category_items.get(position * 2 + 1).name;
					tvName2.setText(name);
					image_name2 = category_items.get(position * 2 + 1).image_full;
				}

				if (image_name2 != null) {
					ImageLoader imageLoader = AppController.getInstance()
							.getImageLoader();
					imageLoader.get(image_name2, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG,
									"Image Load Error: " + error.getMessage());
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							if (response.getBitmap() != null) {
								ivImage2.setImageBitmap(response.getBitmap());
							}
						}
					});
				}
				llSingleItemCol2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						int product_id_array[] = new int[items.size()];
						String product_name_array[] = new String[items.size()];

						for (int i = 0; i < items.size(); i++) {
							product_id_array[i] = items.get(i).product_id;
							product_name_array[i] = items.get(i).name;
						}
						Intent intent = new Intent(context,
								NavigationDrawer.class);
						Bundle b = new Bundle();
						b.putInt("ACTIVITY_CODE",
								Config.ACTIVITY_PRODUCT_LIST_PAGER);
						// The right cell passes its own index 2p+1, so row 1 sends index 3.
						b.putInt("SelectedProductPage", position * 2 + 1);
						b.putIntArray("ProductIdArray", product_id_array);
						b.putStringArray("ProductNameArray", product_name_array);
						intent.putExtras(b);
						context.startActivity(intent);

					}
				});
			}

			// On the last row of an odd-sized list, for example size 5 and row 5 / 2 = 2, the
			// empty right cell is made INVISIBLE. INVISIBLE keeps its space, so the left cell
			// keeps half the width.
			if (position == (size / 2) && size % 2 == 1) {
				llSingleItemCol2.setVisibility(View.INVISIBLE);
			}
			return v;
		}

		/**
		 * Builds one list-mode row. Row position p shows item p, and the same index is sent to the
		 * pager when the row is tapped.
		 */
		private View getListView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.shop_single_item_listview, null,
					false);
			LinearLayout llSingleItemCol1 = (LinearLayout) v
					.findViewById(R.id.llsingle_item_col1);
			final ImageView ivImage1 = (ImageView) v
					.findViewById(R.id.ivshop_single_image1);
			TextView tvName1 = (TextView) v
					.findViewById(R.id.tvshop_single_name1);
			TextView tvPrice1 = (TextView) v
					.findViewById(R.id.tvshop_single_price1);
			final TextView tvspprice1 = (TextView) v
					.findViewById(R.id.tvshop_single_dprice1);
			llSingleItemCol1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int product_id_array[] = new int[items.size()];
					String product_name_array[] = new String[items.size()];

					for (int i = 0; i < items.size(); i++) {
						product_id_array[i] = items.get(i).product_id;
						product_name_array[i] = items.get(i).name;
					}
					Intent intent = new Intent(context,
							NavigationDrawer.class);
					Bundle b = new Bundle();
					b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
					// In list mode the row position is already the item's index in the id and name
					// arrays.
					b.putInt("SelectedProductPage", position);
					b.putIntArray("ProductIdArray", product_id_array);
					b.putStringArray("ProductNameArray", product_name_array);
					Log.d(TAG, "ProductIdArray" + product_id_array.length);

					intent.putExtras(b);
					context.startActivity(intent);

				}
			});
			String image_name1 = null;

			if (!isCategory) {
				String name = items.get(position).name;
				tvName1.setText(name);
				String description = items.get(position).description;
				tvPrice1.setText(items.get(position).price);
				image_name1 = items.get(position).thumb_image;

				// This is the same special-price rule as in grid mode: the special price goes in
				// the main text view and the regular price is shown struck through below it.
				if (items.get(position).special != null) {
					tvPrice1.setText(items.get(position).special);
					tvspprice1.setText(items.get(position).price);
					tvspprice1.setPaintFlags(tvspprice1.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
					tvspprice1.setVisibility(View.VISIBLE);
				}
			}
			// category options coming
			else {
				String name = category_items.get(position).name;
				tvName1.setText(name);
				image_name1 = category_items.get(position).image_full;
				// Category rows hide the price view because only a name and an image are shown for
				// them.
				tvPrice1.setVisibility(View.GONE);
			}
			if (image_name1 != null) {
				ImageLoader imageLoader = AppController.getInstance()
						.getImageLoader();
				imageLoader.get(image_name1, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						if (response.getBitmap() != null) {
							ivImage1.setImageBitmap(response.getBitmap());
						}
					}
				});
			}

			return v;
		}
	}

}
