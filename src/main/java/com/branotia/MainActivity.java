/*
 * Home screen as a support-library fragment. onCreateView queues four Volley GET requests: the
 * home layout, the category list, the manufacturer list and the special products. Each listener
 * stores its raw response in a static string and then fills its section from that string.
 * HomePageParser turns the home response into the banners, special banners, popular-category grids
 * and hot deals. mesureOfHListView computes the horizontal list widths during onCreateView, before
 * any response is delivered, so the adapters can split those widths into equal item widths. Taps
 * move the user on through the NavigationDrawer, either by swapping fragments or by starting a new
 * activity.
 */
package com.branotia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.branotia.Fragment.ShoapItem1;
import com.branotia.JSONParser.CategoryGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.HomePageParser;
import com.branotia.JSONParser.ItemsInitiator;
import com.branotia.JSONParser.Offer;
import com.branotia.JSONParser.manufacturersGetter;
import com.branotia.adapter.FeaturedProductAdapter;
import com.branotia.config.Config;
import com.branotia.model.Banner_images;
import com.branotia.model.Category;
import com.branotia.model.ExclusivesBanner;
import com.branotia.model.HotDeal;
import com.branotia.model.Item;
import com.branotia.model.PopularCategory;
import com.branotia.model.SpecialBannerlist;
import com.branotia.model.manufacturers;
import com.branotia.ui.DirectCategoryPProductListing;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Fragment implements View.OnClickListener {
	/**
	 * Set to the number of banner images in the latest home response; stays zero until that
	 * response has been parsed.
	 */
	private int NUM_PAGES = 0;
	private HListView hlvManufacturer;
	private HListView categorylist;
	private ImageView imgoffer,banner1,banner2,banner3;
	private GridView gv_view;
	/**
	 * Raw response bodies are kept in static fields, so every instance of this fragment shares
	 * them; the constructor decides which ones are cleared.
	 */
	private static String StrHomeScreen;
	private static String strCategory;
	private static String strManufacturer;
	/**
	 * Status value that a special-banner or hot-deal section must carry for that section to be
	 * shown.
	 */
	private static final String strEnable="enabled";
	/**
	 * Built from StrHomeScreen when the home response arrives; every init method that reads it
	 * runs only after that point.
	 */
	private HomePageParser parser;
	private View v;
	private String TAG = MainActivity.class.getSimpleName(),catData;
	/**
	 * Index of the highlighted category header; HeaderAdapter reads and writes it and redraws when
	 * it changes.
	 */
	private int SelectedItem = 0;
	private int windowWidth;
	private int hlvHotDealWidth = 0;
	private static String strSpecialproduct;
	private HListView hlvHotDeal,hlvSpecialProduct;
	/**
	 * Usable widths in pixels, equal to the screen width minus the list's side padding;
	 * mesureOfHListView fills them and the adapters divide them into item widths.
	 */
	private int hlvManufacturerWidth = 0, hlvSpecialProductwidth = 0;
	private String sessionId = "";
	public NavigationDrawer context;

	
	/**
	 * StrHomeScreen is cleared only when setnull is true, but the other three cached responses are
	 * cleared on every construction. As a result, getManufacturer and getSpecialProduct always
	 * send a fresh request for a new instance. The context must be the hosting NavigationDrawer,
	 * because onCreateView and every adapter use it for resources, inflation and navigation.
	 */
	public MainActivity(NavigationDrawer context,boolean setnull) {
		if(setnull)
			StrHomeScreen = null;
		strCategory = null;
		strManufacturer = null;
		strSpecialproduct = null;
		
		Log.d(TAG, "MainActivity");
		this.context = context;
		context.setActionBarTitle(context.getResources()
				.getString(R.string.app_name));
		sessionId = context.sessionId;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context.setActionBarTitle(context.getResources()
				.getString(R.string.app_name));
		// Kept in this.v because initSpecialBanner, initPopularCategory and InitHotDeal look up
		// their sections through it long after this method returns.
		View v = inflater.inflate(R.layout.intro, container, false);
		context.setBackIcon(View.GONE);
		this.v = v;
		hlvManufacturer = (HListView) v.findViewById(R.id.hlv_manufacturer);
		categorylist = (HListView) v.findViewById(R.id.ll_catelist);
		hlvSpecialProduct = (HListView) v.findViewById(R.id.Special_product);
		hlvHotDeal =  (HListView) v.findViewById(R.id.list_hot_deals);
		banner1 =(ImageView) v.findViewById(R.id.imgBanner1);
		banner2 = (ImageView) v.findViewById(R.id.imgBanner2);
		banner3 =(ImageView) v.findViewById(R.id.imgBanner3);
		gv_view = (GridView) v.findViewById(R.id.popoulat_category_grid);
		// Volley delivers responses later on the main thread, so these calls only queue work. The
		// measurement below therefore finishes before any init method uses the widths.
		getCategories();
		HomeScreen();
		getManufacturer();
		getSpecialProduct();
		mesureOfHListView();
		
		return v;
	}

	

	/**
	 * Fetches the home-page layout every time, with no cache check. On success the body is stored
	 * and the whole home screen is built from it; on failure the error is only logged and the
	 * sections keep their layout defaults.
	 */
	private void HomeScreen() {
		StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,
				Const.URL_HOME_IMAGE, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						StrHomeScreen = response;
						Log.d(TAG, "image Responces"+response);
					
						initHomescrren();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "Error: " + error.getMessage());

					}
				}) {
			// Every request in this class sends the same Accept and Authorization headers, taken
			// from Const.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;
			}

			// Returns an empty map; Volley uses params only to build a request body, and a GET
			// sends none.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			};
		};
		AppController.getInstance().addToRequestQueue(jsonObjCatReq, "Category");
	}
	/**
	 * Parses the home response once, and each init step then reads from that parser.
	 * initManufacturer and initSpecialProduct also run from their own request listeners, so
	 * whichever response arrives later resets those adapters from the stored strings.
	 */
	private void initHomescrren() {
		 parser=new HomePageParser(StrHomeScreen);
		initImageview();
		initProduct();
		initSpecialBanner();
		initPopularCategory();
		InitHotDeal();
		
		initManufacturer();
	
		initSpecialProduct();
	}
	private void initImageview() {
		 // The three banners read indexes 0 to 2; a banner without an entry keeps its placeholder
		 // and takes no taps.
		 ArrayList<Banner_images> Slide_Image = parser.getBannerImages();
		 Log.d(TAG,""+Slide_Image.size());
		
		 // Example: a response with two banner entries gives NUM_PAGES = 2; banner1 and banner2
		 // get images and taps, and banner3 keeps its layout image.
		 NUM_PAGES = Slide_Image.size();
		if(Slide_Image.size() > 0 && parser.getBannerImages().get(0) != null){
		Glide.with(context).load(parser.getBannerImages().get(0).image_full).into(banner1);
		banner1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// category_id is held as a string and parsed only at tap time, so a value that is
				// not a plain integer throws NumberFormatException here rather than during
				// parsing.
				context.setFragment(new DirectCategoryPProductListing(
						context, Integer.parseInt(parser.getBannerImages().
								get(0).category_id) ,parser.getBannerImages().get(0).category_name));
			}
		});
		}
		if(Slide_Image.size() > 1 && parser.getBannerImages().get(1) != null){
			Glide.with(context).load(parser.getBannerImages().get(1).image_full).into(banner2);
			banner2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.setFragment(new DirectCategoryPProductListing(
							context,Integer.parseInt( parser.getBannerImages().
									get(1).category_id) ,parser.getBannerImages().get(1).category_name));
				}
			});
			}
			if(Slide_Image.size() > 2 && parser.getBannerImages().get(2) != null){
				Glide.with(context).load(parser.getBannerImages().get(2).image_full).into(banner3);
				banner3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.setFragment(new DirectCategoryPProductListing(
								context,Integer.parseInt( parser.getBannerImages().
										get(2).category_id) ,parser.getBannerImages().get(2).category_name));
					}
				});
				}
			
		
	}

	private void initProduct() {
			Log.d("Initproduct"," product method");
		
	}

	
	/**
	 * Always requests the category list; the response is stored in strCategory and turned straight
	 * into the header strip. Failures are only logged.
	 */
	private void getCategories() {
		StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,
				Const.URL_CATEGORY_LIST, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						strCategory = response;
						initCategories();

					}

					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "Error: " + error.getMessage());

					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;
			}

			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			};
		};
		AppController.getInstance().addToRequestQueue(jsonObjCatReq, "Category");
	}

	/**
	 * CategoryGetter turns the stored response into Category objects, and the resulting list
	 * becomes the horizontal header strip.
	 */
	private void initCategories() {
		ArrayList<Category> categoryList;
		categoryList = new CategoryGetter(context).getCategories(strCategory);
		categorylist.setAdapter(new HeaderAdapter(categoryList));

	}
	
	/**
	 * Adapter for the horizontal category strip; it highlights the row at the outer SelectedItem
	 * index.
	 */
	public class HeaderAdapter extends BaseAdapter {
	private ArrayList<Category> categoryList;
		public HeaderAdapter(ArrayList<Category> categoryList) {
			this.categoryList = categoryList;
		}

		@Override
		public int getCount() {
			return categoryList.size();
		}

		/**
		 * Moves the highlight to pos and redraws every visible header so that the old highlight
		 * disappears.
		 */
		public void UpdateStep(int pos) {
			SelectedItem = pos;
			notifyDataSetChanged();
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
		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final LayoutInflater li = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.single_category_header, null, false);
			// ================= Category Head Layout initailise
			final TextView tvName = (TextView) v.findViewById(R.id.tv_catetext);
			tvName.setText(categoryList.get(position).name);
			// Only the selected header shows the underline and the blue text. Because each call
			// inflates a fresh view, the other headers keep the layout's default look without
			// needing to be reset.
			if (position == SelectedItem) {
				v.findViewById(R.id.white_line).setVisibility(View.VISIBLE);
				tvName.setTextColor(context.getResources().getColor(
						R.color.primary_blue));
			}
		
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The selection is updated before navigating, so the strip shows the tapped
					// header if this fragment is drawn again.
					SelectedItem = position;
					notifyDataSetChanged();
					// A category with subcategories opens the pager of subcategories. A category
					// without them goes straight to its product listing, using its id and name.
					if (categoryList.get(position).categories.size() != 0) {
						context.setFragment(new CategorListPager(
								context, categoryList
										.get(position)));
					} else {
						context.setFragment(new DirectCategoryPProductListing(
								context, categoryList.get(position).category_id,
								categoryList.get(position).name));

					}
				
				}
			});
			return v;
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	
	
	@SuppressLint("NewApi")
	private void mesureOfHListView() {
		// TO Calulate the Width of HL View
		Display display = context.getWindowManager().getDefaultDisplay();
		// Up to API 13 the width comes from Display.getWidth. From API 14 it is read into a Point
		// instead. On API 13 and below the list widths are not computed and stay at zero.
		if (Build.VERSION.SDK_INT <= 13) {
			windowWidth = display.getWidth();
		} else {
			Point size = new Point();
			// getRealSize exists from API 17; before it, getSize gives the width without the
			// system decorations.
			if (Build.VERSION.SDK_INT >= 17) {
				display.getRealSize(size);
			} else {
				display.getSize(size);
			}
			windowWidth = size.x;
			Log.d(TAG, "windowWidth"+windowWidth);
			// Example: a 1080 px screen with 20 px padding on each side gives 1040. Hot deals then
			// get 1040/3 = 346 px per item with integer division, and special products get 1040/2
			// = 520 px.
			hlvHotDealWidth = windowWidth - hlvHotDeal.getPaddingLeft()
			- hlvHotDeal.getPaddingRight();
	hlvManufacturerWidth = windowWidth
			- hlvManufacturer.getPaddingLeft()
			- hlvManufacturer.getPaddingRight();
	hlvSpecialProductwidth = windowWidth
			- hlvSpecialProduct.getPaddingLeft()
			- hlvSpecialProduct.getPaddingRight();
		}
	}
	/**
	 * Shows the special-banner section only when its status equals "enabled", and hides it for any
	 * other status.
	 */
	private void initSpecialBanner(){
		
		SpecialBannerlist specialBanners = parser.getSpecialBannerlist();
		if(specialBanners.status.equals(strEnable)){
			v.findViewById(R.id.llSpecialBanner).setVisibility(View.VISIBLE);
			final ListView lvBanner = (ListView) v.findViewById(R.id.lvSpecial);
			if (specialBanners.exclusives != null) {
				lvBanner.setAdapter(new SpecialBannerAdapter(specialBanners.exclusives));
				// The list height is set to the full height of its rows, so every banner is laid
				// out at once instead of the list scrolling on its own.
				getListViewSize(lvBanner);
			}
		}else {
			v.findViewById(R.id.llSpecialBanner).setVisibility(View.GONE);
		}
	}
	/**
	 * Adapter for the vertical special-banner list; each row is one image that opens a shop
	 * listing for the banner's category.
	 */
	private class SpecialBannerAdapter extends BaseAdapter {

		ArrayList<ExclusivesBanner> banners;
		
		public SpecialBannerAdapter(ArrayList<ExclusivesBanner> banners) {
			this.banners = banners;
		}

		@Override
		public int getCount() {
			return banners.size();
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
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View v = li.inflate(R.layout.single_special_banner, null, false);
			
			final String strImg1 = banners.get(position).image;
			ImageView imgOffer = (ImageView) v.findViewById(R.id.imgSpecialBanner);
			// An empty image string skips the Glide load, so the row shows whatever the layout's
			// image view holds.
			if (!strImg1.equals("")) {
					Glide.with(context).load(strImg1)
							.placeholder(R.drawable.logo_first_cat)
							.into(imgOffer);
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The banner's category id is passed with a null title.
					context.setFragment(new ShoapItem1(context,
							banners.get(position).category_id,
							null));
				}
			});
			return v;
		}

	}
	
	/**
	 * Requests special products only when no response is cached; since the constructor clears the
	 * cache, each new instance sends the request. Failures are shown to the user through
	 * ErrorParser.
	 */
	private void getSpecialProduct() {
		if (strSpecialproduct == null) {
			StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,
					Const.URL_SPECIAL_PRODUCT, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					strSpecialproduct = response;
					Log.d("Specialproduct Responce", " responce " + response);
					initSpecialProduct();
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					new ErrorParser(context)
							.ShowError(error);
				}
			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", Const.ACCEPT_VALUE);
					headers.put("Authorization", Const.AUTHORIZATION_VALUE);
					return headers;
				}

				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					return params;
				};
			};
			AppController.getInstance().addToRequestQueue(jsonObjCatReq, "products");
		}
	}

	/**
	 * ItemsInitiator parses the stored response. A null result leaves the list without an adapter,
	 * and a non-null result gives two items per list width.
	 */
	private void initSpecialProduct() {
		ItemsInitiator itemsInitiator = new ItemsInitiator();
		ArrayList<Item> specialProducts = itemsInitiator.getSearchItems(strSpecialproduct);
		if (specialProducts != null) {
			hlvSpecialProduct.setAdapter(new SpecialProductAdapter(specialProducts,
					hlvSpecialProductwidth/2));
		}
	}

	/**
	 * The home response carries two popular-category lists: one goes to the list-style grid and
	 * one to the grid-style grid. Each grid with data gets an adapter and is then resized to fit
	 * all of its rows.
	 */
	private void initPopularCategory(){
		PopularCategory popularCategory = parser.getPopularCategory();
		GridView lvPopulatCategory = (GridView) v.findViewById(R.id.popoulat_category_list);
		GridView gvpopulatCategory = (GridView) v.findViewById(R.id.popoulat_category_grid);
		if (popularCategory.popular_categories_list != null) {
			lvPopulatCategory.setAdapter(new PopularCategoryAdapter(popularCategory.popular_categories_list,false));
			getGridViewSize(lvPopulatCategory);
		}
		if (popularCategory.popular_categories_grid != null) {
			gvpopulatCategory.setAdapter(new PopularCategoryAdapter(popularCategory.popular_categories_grid,false));
			getGridViewSize(gvpopulatCategory);
		}
		
	}
	/**
	 * Adapter for offer tiles: each tile shows a title and a thumbnail and opens the shop listing
	 * for the offer's category, with the offer title.
	 */
	private class OfferAdapter extends BaseAdapter {

		ArrayList<Offer> items;

		public OfferAdapter(ArrayList<Offer> items) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View v = li.inflate(R.layout.single_offer_layout, null, false);

			((TextView) v.findViewById(R.id.tv_offer)).setText(items.get(position).title);

			String strImg = items.get(position).thumb;
			ImageView imgOffer = (ImageView) v.findViewById(R.id.img_offer);
			if (!strImg.equals("")) {
					Glide.with(context).load(strImg)
							.placeholder(R.drawable.logo1)
							.into(imgOffer);
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.setFragment(new ShoapItem1(context,
							items.get(position).cat_id,
							items.get(position).title));
				}
			});


			return v;
		}

	}
	/**
	 * Adapter for popular-category tiles: each tile shows a name in the OpenSans Semibold asset
	 * font and an image, and opens the direct product listing for that category.
	 */
	private class PopularCategoryAdapter extends BaseAdapter {

		private ArrayList<Offer> items;
		private boolean isGrid = true;
		public PopularCategoryAdapter(ArrayList<Offer> items,boolean isGrid) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					"fonts/OpenSans-Semibold.otf");
			View v;
			if (isGrid) {
				v = li.inflate(R.layout.single_popularcategory_layout_grid, null, false);
			}else {
				v = li.inflate(R.layout.single_popularcategory_layout_list, null, false);
			}
			
			TextView ppname = (TextView) v.findViewById(R.id.tv_offer);
			ppname.setText(items.get(position).name);
			ppname.setTypeface(font);
			
			final String strImg1 = items.get(position).image;
			ImageView imgOffer = (ImageView) v.findViewById(R.id.img_offer);
			if (!strImg1.equals("")) {
				if (isGrid) {
					Glide.with(context).load(strImg1)
					.placeholder(R.drawable.logo1)
					.into(imgOffer);
				}else {
					Glide.with(context).load(strImg1)
					.placeholder(R.drawable.logo_first_cat)
					.into(imgOffer);
				}
				
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// cat_id is parsed at tap time, so a value that is not an integer throws
					// NumberFormatException when the tile is tapped.
					context.setFragment(new DirectCategoryPProductListing(
							context, Integer.parseInt(items.get(position).cat_id),
							items.get(position).name));
				} 
			});


			return v;
		}

	}
	
	/**
	 * Same enabled check as the special banners. When enabled, the hot-deal products fill the
	 * horizontal list at a third of its usable width each.
	 */
	private void InitHotDeal() {
		HotDeal hotDeal = parser.getHotDeal();
		if(hotDeal.status.equals(strEnable)){
		v.findViewById(R.id.llHotDeal).setVisibility(View.VISIBLE);
		if (hotDeal.products != null) {
			hlvHotDeal.setAdapter(new FeaturedProductAdapter(context,hotDeal.products,hlvHotDealWidth / 3));
		}
		}else {
			v.findViewById(R.id.llHotDeal).setVisibility(View.GONE);
		}

		
		 
	}
	
	/**
	 * Sets the ListView height to the sum of its rows plus the dividers between them, so the list
	 * shows all its rows without scrolling.
	 */
	private static void getListViewSize(ListView myListView) {
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter != null) {
			// get listview height
			int totalHeight = 0;
			int size = myListAdapter.getCount();
			for (int i = 0; i < size; i++) {
				View listItem = myListAdapter.getView(i, null, myListView);
				// Measuring with 0, 0 uses UNSPECIFIED specs, so each row reports its natural
				// height.
				listItem.measure(0, 0); // measure child view
				totalHeight += listItem.getMeasuredHeight(); // add child view
																// height
			}
			ViewGroup.LayoutParams params = myListView.getLayoutParams();
			// Example: three rows of 200 px with a 2 px divider give 600 + 2 × 2 = 604 px.
			params.height = totalHeight + (myListView.getDividerHeight() * (size - 1));
			// set the height
			myListView.setLayoutParams(params);
		}
	}

	/**
	 * Sizes a grid as if it had two columns. The first item of each pair sets that row's height,
	 * and 10 px is added between rows.
	 */
	public void getGridViewSize(GridView myGridView) {
		ListAdapter myListAdapter = myGridView.getAdapter();
		int listItemRowCount = 0;
		if (myListAdapter != null) {
			Log.i("getGridViewSize", "size : " + myListAdapter.getCount());
			// get gridview height
			int totalHeight = 0;
			int size = myListAdapter.getCount();
			for (int i = 0; i < size; i++) {
				View listItem = myListAdapter.getView(i, null, myGridView);
				listItem.measure(0, 0); // measure child view
				// Only even indexes start a new row. Example: five items give rows at 0, 2 and 4,
				// so with 150 px items the height is 3 × 150 + 10 × 2 = 470 px.
				if (i % 2 == 0) {
					listItemRowCount++;
					totalHeight += listItem.getMeasuredHeight(); // add child
																	// view
																	// height
					Log.i("getGridViewSize", "Total Height : " + totalHeight);
				}

			}
			ViewGroup.LayoutParams params = myGridView.getLayoutParams();
			int gridSpace = 10;
			params.height = totalHeight + (gridSpace * (listItemRowCount - 1));
			// set the height
			myGridView.setLayoutParams(params);
			// print height of adapter on log
			Log.i("height of GRiditem:", String.valueOf(totalHeight));
		}
	}
	/**
	 * Requests the manufacturer list only when no response is cached. The listener stores the body
	 * and fills the list, and failures are shown through ErrorParser.
	 */
	private void getManufacturer() {
		if(strManufacturer == null) {
		StringRequest jsonProductRequest = new StringRequest(Request.Method.GET,
				Const.URL_MANUFACTURER_LIST, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						strManufacturer = response;
						Log.d("Manufecture Responce",
								" responce " + response);
						initManufacturer();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						new ErrorParser(context).ShowError(error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				
				return headers;
			}

			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			};
		};
		AppController.getInstance().addToRequestQueue(jsonProductRequest, "catrItems");
		}
	}
	
	/**
	 * manufacturersGetter parses the stored response. A non-null list is shown three items per
	 * usable width.
	 */
	private void initManufacturer() {
		ArrayList<manufacturers> manufacturerList = new manufacturersGetter().getManufacturers(strManufacturer);
		if (manufacturerList != null ) {
			hlvManufacturer.setAdapter(new ManufacturerAdapter(manufacturerList,
					hlvManufacturerWidth / 3));
		}

	}

	/**
	 * Adapter for manufacturer thumbnails, with each item forced to the given width. A tap opens
	 * LatestProductsActivity for that manufacturer.
	 */
	public class ManufacturerAdapter extends BaseAdapter {
		private int itemWidth;
		private int selectedItem;
		ArrayList<manufacturers> items;

		public ManufacturerAdapter(ArrayList<manufacturers> manufacturerList, int itemWidth) {
			items = manufacturerList;
			this.itemWidth = itemWidth;

		}

		@Override
		public int getCount() {
			Log.d(TAG, "" + items.size());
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
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.single_thumbnail_color_item, null,
					false);
			ImageView image = (ImageView) v
					.findViewById(R.id.ivSingleThumbNail_image);
			final String image_name =items.get(position).thumb_image;
	
			// A thumbnail with an image URL loads it over the logo placeholder. The selector
			// background is applied only when there is no URL and the row is the selected one.
			if (image_name != null) {
				Glide.with(context)
						.load(image_name)
						.placeholder(R.drawable.logo1)
						.into(image);
			} else if (position == selectedItem) {
				image.setBackgroundResource(R.drawable.list_selector_thumbnail);
			}

			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The selected position is stored before leaving, but no redraw is requested.
					selectedItem = position;
					
					Fragment fragment = new LatestProductsActivity(
							context,1,
							items.get(position).manufacturer_id,items.get(position).name);
					
					context.setFragment(fragment);
				
					
				}
			});
			// The layout params are replaced with the fixed item width, so the horizontal list
			// shows the intended number of items across its width.
			v.setLayoutParams(new AbsHListView.LayoutParams(itemWidth,
					AbsHListView.LayoutParams.WRAP_CONTENT));
			return v;
		}

	}

	/**
	 * Schedules a Timer that fires every 5000 ms, starting after 5000 ms. Each tick posts Update
	 * to the Handler, which belongs to the looper of the calling thread, so this must be called on
	 * a thread that has a looper, such as the main thread.
	 */
	public void startTimerForSlides() {

		final Handler handler = new Handler();

		Runnable Update = new Runnable() {

			@Override
			public void run() {
			}

		};
		Timer swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(Update);
			}

		}, 5000L, 5000L);

	}

	/**
	 * Adapter for the special-product strip; each item is sized to itemWidth and shows an image, a
	 * name and a price.
	 */
	public class SpecialProductAdapter extends BaseAdapter {
		ArrayList<Item> items;
		private int itemWidth;

		public SpecialProductAdapter(ArrayList<Item> items, int itemWidth) {
			this.items = items;
			this.itemWidth = itemWidth;
		}

		@Override
		public int getCount() {
			Log.d(TAG, "item size" + items.size());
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

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);

			View v = li.inflate(R.layout.specialproductview, null, false);
			v.setLayoutParams(new AbsHListView.LayoutParams(itemWidth,
					AbsHListView.LayoutParams.WRAP_CONTENT));
			String img = items.get(position).thumb_image;
			String name = items.get(position).name;
			String price = items.get(position).price;
			ImageView image = (ImageView) v.findViewById(R.id.ivshop_single_image1);
			// A null thumbnail skips the load, so the image view keeps whatever the layout gives
			// it.
			if(img!=null){
			Glide.with(context).load(img).placeholder(R.drawable.logo1).into(image);
			}
			TextView proname = (TextView) v.findViewById(R.id.tvshop_single_name1);
			TextView proprice = (TextView) v.findViewById(R.id.tvshop_single_price1);
			proname.setText(name);
			proprice.setText(price);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Copies the id and name of every product in the strip into two parallel
					// arrays, so the pager can move across all of them starting from the tapped
					// one.
					int[] ProductIdArray = new int[items.size()];
					String[] ProductNameArray = new String[items.size()];
					for (int i = 0; i < items.size(); i++) {
						ProductIdArray[i] = items.get(i).product_id;
						ProductNameArray[i] = items.get(i).name;
					}

					Intent intent = new Intent(context, NavigationDrawer.class);
					Bundle b = new Bundle();
					b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
					// Example: tapping the third of four products sends SelectedProductPage 2
					// together with arrays of length 4. A new NavigationDrawer activity reads
					// these extras, keyed by ACTIVITY_CODE.
					b.putInt("SelectedProductPage", position);
					b.putIntArray("ProductIdArray", ProductIdArray);
					b.putStringArray("ProductNameArray", ProductNameArray);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});
			return v;

		}

	}

}
