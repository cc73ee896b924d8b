/*
 * Shows one product's detail screen as a fragment. It first fetches the product by id with a
 * Volley GET and parses the reply into an ItemDetails object. Only then does it build a two-page
 * vertical pager. The first page holds the image gallery, the prices, an options popup, a wishlist
 * toggle and an add-to-cart or email button. The second page holds a horizontal pager with
 * description, reviews and related items. The inner page fragments read the outer item, id and
 * context directly, and they write the outer imagePager and mIndicator, so item must be set before
 * any page is created.
 */
package com.branotia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.branotia.JSONParser.CartGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.ItemsDetailsGetter;
import com.branotia.model.Cart;
import com.branotia.model.CartItems;
import com.branotia.model.ItemDetails;
import com.branotia.model.ItemImage;
import com.branotia.model.Option;
import com.branotia.model.OptionValue;
import com.branotia.ui.DescriptionFragment;
import com.branotia.ui.MainProductListing;
import com.branotia.ui.RatingsFragment;
import com.branotia.utils.CirclePageIndicator_ProductDetail;
import com.branotia.utils.TinyDB;
import com.branotia.utils.VerticalViewPager;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * Hosts the product pages. Its fields are shared with the inner fragment classes, which read and
 * write them through the implicit outer reference.
 */
public class SingleProductActivity extends Fragment
{
	private String TAG 	= SingleProductActivity.class.getSimpleName();
	/**
	 * Hosting drawer activity. It serves as the Context for inflaters, dialogs and toasts, and it
	 * receives the new cart size after an add to cart.
	 */
	private NavigationDrawer context;
	/**
	 * Null until the GET response is parsed. Every page reads it without a null check, so pages
	 * are only built from initView once it is set.
	 */
	private ItemDetails item;
	/**
	 * pager is the outer two-page vertical pager. imagePager is the gallery on the first page:
	 * FirstFragment assigns it, and pager's touch listener reads it.
	 */
	private VerticalViewPager pager,imagePager; // vertical pagers
	/**
	 * Assigned when the first page builds its view. The outer pager's page-change listener steps
	 * it.
	 */
	private CirclePageIndicator_ProductDetail mIndicator;
	/**
	 * Product id. It is appended to the details URL, sent as the cart product_id and used as the
	 * wishlist key in both the server path and the local love_ids list.
	 */
	private int id= 0;
	/**
	 * Last cart parsed from an add-to-cart response; its products list sets the global cart count.
	 */
	private Cart cart;
	private String tag_json_obj = "jobj_req";
	
	/**
	 * Keeps the host and the product id. Nothing is loaded here; the request starts in
	 * onCreateView.
	 */
	public SingleProductActivity(NavigationDrawer context,int id){
		this.context=context;	
		this.id				=	id;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
		final View v					=	inflater.inflate(R.layout.layout_product_details, container,false);
		
		// initView hides this bar. On a failed request it stays visible and no pages are built,
		// because the error path only shows a message.
		v.findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
		if(item == null){
			 // The id is appended as decimal text to Const.URL_SINGLE_ITEMS, so id 42 requests
			 // that URL followed by "42". No body is sent.
			 JsonObjectRequest jsonObjCatReq = new JsonObjectRequest(Request.Method.GET,Const.URL_SINGLE_ITEMS + id, null, new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject response) {
	            	Log.d(TAG, "responce" + response);
               	 // Volley delivers responses on the main thread, so the parsed item can be used to
               	 // build views right away.
               	 item=new ItemsDetailsGetter().getItems(response);
               		initView(v);
	            }
	        }, new Response.ErrorListener() {
	
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	Log.d(TAG, "Error: " + error.getMessage());
					new ErrorParser(context).ShowError(error);
	            }
	        }) {
	            /**
	             * Passing some request headers
	             */
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	            	// Every request in this class sends the same Accept and Authorization values
	            	// from Const.
	            	HashMap<String, String> headers = new HashMap<String, String>();
	                headers.put("Accept", Const.ACCEPT_VALUE);
	                headers.put("Authorization", Const.AUTHORIZATION_VALUE);
	                return headers;
	            }
	            
	            @Override
	            protected Map<String, String> getParams() {
	            	// Empty map, so the request carries no form fields.
	            	Map<String, String> params = new HashMap<String, String>();
	            	return params;
	            }
	        };
	        // Queued under tag_json_obj, which lets the queue cancel requests by that tag.
	        AppController.getInstance().addToRequestQueue(jsonObjCatReq,tag_json_obj);
		} else{
			initView(v);
		}
		return v;
	}
	
	/**
	 * Hides the progress bar and attaches the two product pages to the outer vertical pager. Its
	 * listeners keep three things in step: the outer pager, the image indicator and
	 * MainProductListing.ProductPager's horizontal paging.
	 */
	private void initView(final View v) {
		v.findViewById(R.id.ProgressBar).setVisibility(View.GONE);
		pager		=	(VerticalViewPager) v.findViewById(R.id.verticalviewpager);
			ProductFragmentAdapter pagerVertical	=	new ProductFragmentAdapter(getChildFragmentManager());
			pager.setAdapter(pagerVertical);
			// Passing false lets the parent views keep intercepting touches on the outer pager.
			pager.requestDisallowInterceptTouchEvent(false);
			pager.setEnabled(true);
			pager.setSwipeable(true);
			pager.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {	
					// Page 0 is the gallery page: horizontal paging on ProductPager is switched
					// back on there and switched off on page 1. The indicator is moved one step
					// relative to where it stands, so going from item 3 to page 1 sets 4, and
					// returning to page 0 sets 3 again.
					if(position == 0){
						MainProductListing.ProductPager.setPagingEnabled(true);
						mIndicator.setCurrentItem(mIndicator.getCurrentItem()-1);
					}
					else{
						mIndicator.setCurrentItem(mIndicator.getCurrentItem()+1); 
						Log.d(TAG, "else part get current item" +mIndicator.getCurrentItem() + "1");
						MainProductListing.ProductPager.setPagingEnabled(false);
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// getCount() is 2, so this tests position == 1. Whenever any part of the first
					// page is on screen, position is 0 and swiping is switched off until the pager
					// settles fully on the second page.
					if ( position == pager.getAdapter().getCount() - 1) {
				        // last page of the vertical pager: allow swiping
						pager.setSwipeable(true);
				    } else {
				        // other pages of the vertical pager
				        pager.setSwipeable(false); 
				    }
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Every touch on the outer pager lets the gallery's parent intercept touches again.
			// Returning false leaves the pager's own touch handling in place.
			pager.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event){
					imagePager.getParent().requestDisallowInterceptTouchEvent(false);
				 
					return false;
				}
			});
			pager.setAdapter(new ProductFragmentAdapter(getChildFragmentManager()));
	}
	/**
	 * Sums the natural height of every row the adapter builds, plus one divider between each pair
	 * of rows. For 3 rows of 60 px with 2 px dividers it returns 180 + 2*2 = 184. A null adapter
	 * gives 0. An adapter with zero rows gives minus one divider height, because the divider term
	 * becomes (0 - 1).
	 */
	private int getListViewSize(ListView myListView) {
	    ListAdapter mylistAdapter = myListView.getAdapter();
	    if (mylistAdapter == null) {
	        return 0;
	    }
	    int totalHight = 0;
	    int size = mylistAdapter.getCount();
	    for (int i = 0; i < size; i++) {
	        View listItem = mylistAdapter.getView(i, null, myListView);
	        if (listItem != null){
	        	// measure(0, 0) passes an UNSPECIFIED spec of size 0, so each row reports its
	        	// natural height instead of a height limited by the list.
	        	listItem.measure(0, 0);
	        	totalHight += listItem.getMeasuredHeight();
	        }
	    }
	    totalHight += myListView.getDividerHeight() * (mylistAdapter.getCount() - 1);
	    return totalHight;
	}

	/**
	 * First product page: gallery, prices, options popup, wishlist and the cart or email button.
	 * It is an inner class, so it reads the outer item, id and context and writes the outer
	 * imagePager and mIndicator. It keeps the user's option choices in selectOption.
	 */
	class FirstFragment extends Fragment implements OnClickListener{
		
		private TextView tvAddtoCart;
		private LinearLayout LLconfigOption;
		private ImageView wishlist;
		private TextView tvOption;
		private ProgressDialog pDialog;
		private PopupWindow	pwSort;
		/**
		 * User's current choices, with at most one Option per product_option_id and its chosen
		 * values. checkValidation reads it, and the cart item holds a reference to this same list.
		 */
		private ArrayList<Option> selectOption 				= new ArrayList<Option>();
		/**
		 * Adapters of every option list built into the popup. Refresh walks them so that their
		 * rows reflect selectOption.
		 */
		private ArrayList<ColorItemsAdapter> listofAdapter	= new ArrayList<ColorItemsAdapter>();
		/**
		 * Grows by one Option on each isExistObject call; entries are appended and never removed.
		 */
		private ArrayList<Option> ConfigSelectOption		= new ArrayList<Option>();
		private View llFoter;
		private TinyDB tinydb;
		/**
		 * Ids of products on the wishlist, loaded from TinyDB under "love_ids". It is changed and
		 * saved back only after a successful wishlist request.
		 */
		private ArrayList<Integer> loveArray;
		private ArrayList<ItemImage> itemImages 	= new ArrayList<ItemImage>();
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// Requires the outer item to be set; ProductFragmentAdapter only creates this page
			// after the item has loaded.
			final View v = inflater.inflate(R.layout.layout_product_details_fragment1, container,false);
			// Not cancelable, so the user waits while an add to cart is in flight. It uses the
			// host context.
			pDialog =new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.loading));
			pDialog.setCancelable(false);
			TextView tvtitle		=(TextView)v.findViewById(R.id.tv_title);
			TextView tvprice		=(TextView)v.findViewById(R.id.tv_Price);
			imagePager			=(VerticalViewPager)v.findViewById(R.id.product_images);
			v.findViewById(R.id.img_share).setOnClickListener(this);
			
			mIndicator = (CirclePageIndicator_ProductDetail)v.findViewById(R.id.indicator);
            
			TextView tvDPrice		= (TextView)v.findViewById(R.id.tv_DPrice);
			tvOption				= (TextView)v.findViewById(R.id.tv_Option);
			tvAddtoCart				= (TextView)v.findViewById(R.id.add_to_cart);
			wishlist		    	= (ImageView)v.findViewById(R.id.img_wishlist);
			llFoter					= v.findViewById(R.id.ll_footer);
			// Prices are passed through Html.fromHtml, so markup and entities in them are
			// rendered. When special is set, special takes the main price slot and the regular
			// price is shown struck through: price 20 with special 15 shows 15 and a struck 20.
			tvprice.setText(Html.fromHtml(item.price));
			if(item.special!= null){
				tvprice.setText(Html.fromHtml(item.special));
				tvDPrice.setText(Html.fromHtml(item.price));
				tvDPrice.setVisibility(View.VISIBLE);
				tvDPrice.setPaintFlags(tvDPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Built before the listeners because tvOption's click handler shows pwSort and
			// refreshes the adapters it created.
			iniPopupWindow();
			// This only changes the label. The click handler set further down picks the cart or
			// email path from AppController.status, which is a separate flag.
			if(!AppController.getInstance().checkOutEnable){
				tvAddtoCart.setText("Contact Us");
			}
			tvAddtoCart.setOnClickListener(this);
			tvtitle.setText(item.title);
			tvprice.setText(Html.fromHtml(item.price));
			if(item.special!= null){
				tvprice.setText(Html.fromHtml(item.special));
			}
			// Wraps the main image as an ItemImage so that it can lead the gallery list.
			ItemImage addmainImg = new ItemImage();
			addmainImg.image= item.image;
			addmainImg.thumb_image=item.thumb_image;
			// itemImages gets the main image first and then the gallery images; the pager below
			// shows them all.
			itemImages.clear();
			itemImages.add(addmainImg);
			itemImages.addAll(item.images);
			
			GiloAdapter imageAdapter = new GiloAdapter(itemImages);
     		imagePager.setAdapter(imageAdapter);
     		mIndicator.setViewPager(imagePager,pager);
     		// The gallery has the main image plus item.images, so this index is the last page: 3
     		// gallery images give 4 pages, and the indicator is set to index 3.
     		mIndicator.setCurrentItem(item.images.size());
     		Log.d(TAG, "setCurrent item" + String.valueOf(mIndicator));
			
			tvOption.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Toggles the popup. On opening, Refresh reloads each list from selectOption
					// so that the rows match the current choices. A product without options gets a
					// message and no popup.
					if(pwSort.isShowing()){
						pwSort.dismiss();
					}else{
						if(!item.options.isEmpty()){
							pwSort.showAtLocation(tvOption, Gravity.BOTTOM, 0, 245);
							Refresh();
						}else{
							new ErrorParser(context).showTextError("There are no product options..");
						}
					}
					
				}
			});
			
			tinydb = new TinyDB(context);
	   		// TinyDB returns the stored id list; it is saved back under the same key after each
	   		// wishlist change.
	   		loveArray= tinydb.getListInt("love_ids",context);
	   		Log.d(TAG, "love array size" + loveArray.size());
	   		for(int h=0; h < loveArray.size(); h++){
	   			Log.d(TAG,"love array "+ h + " " + String.valueOf(loveArray.get(h)));
	   		}
	   		// id is boxed to an Integer, and contains compares by value, so a stored 42 matches
	   		// product 42.
	   		if(loveArray.contains(id)){
	   			wishlist.setImageResource(R.drawable.ic_whishlist);	
	   		}
			wishlist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both checks read isLogin at tap time. A user who is not logged in is sent to
					// Login, and a later tap after logging in performs the wishlist call: DELETE
					// when the id is already listed, POST otherwise.
					if(!AppController.getInstance().isLogin ){
						Intent i = new Intent(context, Login.class);
						startActivity(i);
				   	}
					if(AppController.getInstance().isLogin ){
					      if(loveArray.contains(id)){
					    	  WishListOperation(Request.Method.DELETE);
					      }else{
					    	  WishListOperation(Request.Method.POST);
					      }
					}
				}
			});
			
			
			// Replaces the listener set earlier on this view. When AppController.status is 0, the
			// selected options are validated and one unit is posted to the cart; otherwise a
			// chooser opens to send an inquiry email.
			tvAddtoCart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(AppController.status==0){	
						if(checkValidation()){
							CartItems cartItem = new CartItems();
							cartItem.product_id	= id+"";
							cartItem.model = item.model;
							cartItem.name	= item.title;
							// Holds a reference to selectOption itself, not a copy, so the request
							// body reflects the choices as they stand when Volley builds it.
							cartItem.option	=	selectOption;
							// The cart item carries the regular price even when a special price is
							// shown.
							cartItem.price	= item.price;
							cartItem.thumb_image	= item.thumb_image;
							cartItem.quantity=1;
							AddtoCart(cartItem);
						}
					}else{
						final String strContent="Product Name: id\n"+item.title+"\nselectOption";
				        // ACTION_SEND with an email MIME type, wrapped in a chooser, lets the user
				        // pick any app that handles it.
				        Intent emailIntent=new Intent(Intent.ACTION_SEND);
				        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        emailIntent.setType("vnd.android.cursor.item/email");
				        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Open cart Mobile App - Product Inquiry");
				        emailIntent.putExtra(Intent.EXTRA_TEXT,strContent);
				        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"sales@demo-store.example"});
				        startActivity(Intent.createChooser(emailIntent,"Send mail using..."));
						
				        
					}
					

				}
			});
			return v;
		}
		
		/**
		 * Walks item.options in order and stops at the first required radio, select or checkbox
		 * option with no chosen value. Only that option's "<name> required!" message is shown:
		 * with Size and Colour both required and nothing chosen, only Size is reported. Options of
		 * other types never block, and an empty options list passes.
		 */
		private boolean checkValidation() {
			boolean flag= true;
			Log.d("checkValidation","selectOption size :: " + selectOption.size());
				for (Option option : item.options) {
					if(option.type.matches("radio|select|checkbox") && option.required && !checkOptionID(option.product_option_id)){
						flag=false;
						String ErrorMsg = option.name + " required!";
						new ErrorParser(context).showTextError(ErrorMsg);
						break;
					}
				}
				Log.d(TAG,"validation :: "+flag);
			return flag;
		}
		/**
		 * Counts an option as chosen only if selectOption holds an entry with that id and at least
		 * one value. A checkbox whose ticks were all removed keeps its entry with zero values and
		 * so counts as missing.
		 */
		private boolean checkOptionID(int id) {
			boolean flag=false;
			for (Option selectedOption : selectOption) {
				if(id == selectedOption.product_option_id && selectedOption.product_option_value.size()>=1) {
					flag=true;
					break;
				}
			}
			return flag;
		}
		/**
		 * Builds the options popup once per page view: one titled list per selectable option. The
		 * popup is sized to 95% of the screen width in both directions, so a 1080 px wide screen
		 * gives 1026 x 1026. It is focusable, so it takes touch and key events while shown.
		 */
		private void iniPopupWindow() {
			View layout	=	((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_option_popup1, null);
			pwSort 		= 	new PopupWindow(layout);
			pwSort.setFocusable(true);
			
			LinearLayout llOption= (LinearLayout)layout.findViewById(R.id.ll_option);
			LLconfigOption = (LinearLayout)layout.findViewById(R.id.ll_config_option);
			
			if(item.options != null){
				BuildOptionLayout(llOption);
			}
			
			int width_sort 		= (int) (getResources().getDisplayMetrics().widthPixels*0.95);
			int height_sort 	= (int) (getResources().getDisplayMetrics().widthPixels*0.95);
			
			pwSort.setWidth(width_sort);
			pwSort.setHeight(height_sort);
			pwSort.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pwSort.setOutsideTouchable(false);
		}
		/**
		 * Adds a grey title and a full-height list for each radio, select or checkbox option, and
		 * registers each list's adapter in listofAdapter. Options of other types get no controls.
		 */
		private void BuildOptionLayout(LinearLayout layout) {
			for (int p =0; p< item.options.size();p++){
				if(item.options.get(p).type.matches("radio|select|checkbox")){
					LayoutParams lpTView		= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					
					TextView tv_view			= new TextView(context);
					tv_view.setText(item.options.get(p).name);
					tv_view.setTextColor(Color.BLACK);
					tv_view.setTextSize(18);
					tv_view.setLayoutParams(lpTView);
					tv_view.setBackgroundColor(getResources().getColor(R.color.gray3));
					tv_view.setPadding(50, 20, 0, 20);
					
					layout.addView(tv_view);
					LayoutParams lpList=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);	
		            ListView listOption			= new ListView(context);
					listOption.setPadding(10, 0, 10, 0);
					
					ColorItemsAdapter adapter	= new ColorItemsAdapter(item.options.get(p));
					listOption.setAdapter(adapter);
					listOption.setTag(item.options.get(p).option_id);
					
					listofAdapter.add(adapter);
					// The list is given the full height of all its rows, so it shows every value
					// inside the stacked LinearLayout without scrolling on its own.
					lpList.height = getListViewSize(listOption);					
					listOption.setLayoutParams(lpList);
					layout.addView(listOption);
					
				}
			}
		}
		
		
		/**
		 * Records a tap on the value at position. If the option already has an entry, radio and
		 * select replace its values with that single value, and checkbox toggles it: [Red] plus a
		 * tap on Blue gives [Red, Blue], and a tap on Red then gives [Blue]. Otherwise a new entry
		 * is added with the option's id, name and type and that one value. Each change assigns a
		 * fresh list, so adapters holding the old list see the change only after updateVariable.
		 */
		public void addOptionInSelectedList(Option options,int position){
			boolean add_Flag = true;
				for (Option selectedOption : selectOption) {
					if(selectedOption.product_option_id == options.product_option_id ){
						add_Flag=false;
						if(options.type.matches("radio|select")){
							ArrayList<OptionValue> op_value=new ArrayList<OptionValue>();
								op_value.add(options.product_option_value.get(position));
							selectedOption.product_option_value = op_value;
						}else if(!selectedOption.product_option_value.contains(options.product_option_value.get(position))){
							ArrayList<OptionValue> op_value=new ArrayList<OptionValue>(selectedOption.product_option_value);
							op_value.add(options.product_option_value.get(position));
							selectedOption.product_option_value = op_value;
						}else{
							ArrayList<OptionValue> op_value=new ArrayList<OptionValue>(selectedOption.product_option_value);
							op_value.remove(options.product_option_value.get(position));
							selectedOption.product_option_value = op_value;
						}
						break;
					}else add_Flag=true;
				}
			if(add_Flag){
					Option op = new Option();
					op.product_option_id=options.product_option_id;
					op.name = options.name;
					op.type = options.type;
					ArrayList<OptionValue> op_value=new ArrayList<OptionValue>();
					op_value.add(options.product_option_value.get(position));
					op.product_option_value=op_value;

					selectOption.add(op);
				}
				Log.d("Selection Size",selectOption.size()+" option size "+selectOption.get(0).product_option_value.size());
		}

		/**
		 * The parameter item shadows the outer product item, so in this method item means the cart
		 * entry. It posts form fields, then on success parses the "cart" object and sets the
		 * global cart count and the host's badge to the number of entries in cart.products.
		 */
		public void AddtoCart(final CartItems item) {
			pDialog.show();
			StringRequest jsonObjCatReq = new StringRequest(Request.Method.POST, Const.URL_CART_PRODUCT, new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
	            	pDialog.hide();
	        		Log.d(TAG, "ADD to cart Response :: " + response);
	        		Toast.makeText(context, item.name+"added in cart", Toast.LENGTH_LONG).show();
	        		try {
						// A malformed body is only logged; the dialog is already hidden and the
						// count is left unchanged.
						cart=new CartGetter().getCartItems(new JSONObject(response),"cart");
						AppController.cartItem=cart.products.size();
	                	context.SetCartSize(AppController.getInstance().cartItem+"");
					} catch (JSONException e) {
						Log.d(TAG , e.toString());
					}
	            }
	        }, new Response.ErrorListener() {
	
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	pDialog.hide();
					new ErrorParser(context).ShowError(error);
	            }
	        }) {
	            /**
	             * Passing some request headers
	             */
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	            	HashMap<String, String> headers = new HashMap<String, String>();
	                headers.put("Accept", Const.ACCEPT_VALUE);
	                headers.put("Authorization", Const.AUTHORIZATION_VALUE);
	                return headers;
	            }
	            
	            @Override
	        	protected Map<String, String> getParams() {
	        		// For product 42 with select option 7 set to value 31 and checkbox 9 set to
	        		// values 50 and 51, the body is product_id=42, quantity=1, option[7]=31,
	        		// option[9][0]=50, option[9][1]=51.
	        		Map<String, String> params = new HashMap<String, String>();
	        		params.put("product_id", item.product_id+"");
	            	params.put("quantity", item.quantity+"");
	                ArrayList<Option> cartOption = item.option;
					for (int i = 0; i < cartOption.size(); i++) {
						Log.d(TAG, "i = " + i);
						for (int j = 0; j < cartOption.get(i).product_option_value.size(); j++) {
							Log.d(TAG, "j = " + j);
							// Checkbox values each get their own index, option[<id>][<j>], so the
							// body carries every ticked value. Other types use a plain key, and for
							// them the last value wins.
							if (cartOption.get(i).type.equals("checkbox")) {
								params.put("option[" + cartOption.get(i).product_option_id + "][" + j + "]",
										"" + cartOption.get(i).product_option_value.get(j).product_option_value_id);
							} else {
								params.put("option[" + cartOption.get(i).product_option_id + "]",
										"" + cartOption.get(i).product_option_value.get(j).product_option_value_id);
							}
						}
					}
					return params;
				}
	        };
			AppController.getInstance().addToRequestQueue(jsonObjCatReq,"LOGOUT");
		}

		private void showProgressDialog() {
	        if (!pDialog.isShowing())
	            pDialog.show();
		 }
		private void hideProgressDialog() {
	        if (pDialog.isShowing())
	            pDialog.hide();
		}
		/**
		 * Adds with POST or removes with DELETE on the account wishlist path ending in the product
		 * id. The icon and loveArray change, and the list is saved to TinyDB, only after the
		 * server replies with success; errors just show a message.
		 */
		public void WishListOperation(final int method) {
	        StringRequest jsonObjCatReq = new StringRequest(method, Const.URL + "api/v1/account/wishlist/" + id, new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
	            	if(method == Request.Method.POST){
	            		wishlist.setImageResource(R.drawable.ic_whishlist);	
	            		// Store new added id into arrayList 
	            		loveArray.add(id);
	                		tinydb.putListInt("love_ids", loveArray,context);
	                		 Toast toastMessage = Toast.makeText(context, "Successfully added in wishlist", Toast.LENGTH_SHORT);
							 toastMessage.show();
							 
	            	}else if(method == Request.Method.DELETE){
	            		 wishlist.setImageResource(R.drawable.ic_whishlist_white);
	            		 // Boxing makes this call remove(Object), which drops the value id,
	            		 // instead of remove(int), which would drop the element at index id.
	            		 loveArray.remove(new Integer(id));
	            		
	            		 tinydb.putListInt("love_ids", loveArray,context);
	            	}
	            }
	        }, new Response.ErrorListener() {
	
	            @Override
	            public void onErrorResponse(VolleyError error) {
					new ErrorParser(context).ShowError(error);
					pDialog.hide();
	            }
	        }) {
	        	 @Override
		        	protected Map<String, String> getParams() {
	 	        		Map<String, String> params = new HashMap<String, String>();
	 	        		return params;
	 	            }
	            /**
	             * Passing some request headers
	             */
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	            	HashMap<String, String> headers = new HashMap<String, String>();
	                headers.put("Accept", Const.ACCEPT_VALUE);
	                headers.put("Authorization", Const.AUTHORIZATION_VALUE);
	                return headers;
	            }
	
	            
	        };
	        AppController.getInstance().addToRequestQueue(jsonObjCatReq,"catrItems");
		}
		/**
		 * Logs every stored config value, appends coption to ConfigSelectOption, then logs again.
		 * Entries are not checked for duplicates, so each selection adds one more.
		 */
		private void isExistObject(Option coption) {
			for(Option customOption: ConfigSelectOption){
				for( OptionValue customOptionValue : customOption.product_option_value){
				Log.d(customOption.name, customOptionValue.name);
				}
			}
			for(Iterator<Option> it = ConfigSelectOption.iterator(); it.hasNext(); ) {
			      Option option = it.next();
			}
				ConfigSelectOption.add(coption);
				Log.d(TAG, "ConfigSelectOption Size :" + ConfigSelectOption.size());
				for(Option customOption: ConfigSelectOption){
					for( OptionValue customOptionValue : customOption.product_option_value){
					Log.d(customOption.name, customOptionValue.name);
					}
				}
		}
		
		/**
		 * Every option list rereads its selection from selectOption and redraws.
		 */
		private void Refresh(){
			for(ColorItemsAdapter adapter : listofAdapter) {
				adapter.updateVariable();
				adapter.notifyDataSetChanged();
			}
			
		}
		/**
		 * One list per option: checkbox rows for checkbox options, radio rows for radio and select
		 * options. It caches the selection read from selectOption in selectedPositionforRadio and
		 * selectedCheckbox.
		 */
		private class ColorItemsAdapter extends BaseAdapter{
			private Option options;
			
			/**
			 * Holds the product_option_value_id of the chosen radio value, compared against each
			 * row's id; 0 until a selection is found.
			 */
			private int selectedPositionforRadio=0;
			/**
			 * After updateVariable it is the very list held by the matching selectOption entry.
			 */
			private ArrayList<OptionValue> selectedCheckbox= new ArrayList<OptionValue>();
			
			
			public ColorItemsAdapter(Option options) {
				super();
				this.options = options; 
				updateVariable();
			}
			
			/**
			 * Resets the radio choice to 0, then looks up this option's entry in selectOption. For
			 * checkbox it takes that entry's list as is. For radio or select with at least one
			 * value, it takes the id of the first value. With no entry, selectedCheckbox keeps the
			 * list it had before.
			 */
			public void updateVariable() {
				Log.d(TAG, "updateVariable");
				selectedPositionforRadio=0;
				for (Option selectedOption : selectOption) {
					if(selectedOption.product_option_id == this.options.product_option_id && selectedOption.product_option_value!=null){
						Log.d("Option Size in adapter"," "+selectedOption.product_option_value.size());
							if(options.type.matches("checkbox")){
								selectedCheckbox = selectedOption.product_option_value;
							}else if(options.type.matches("radio|select") && selectedOption.product_option_value.size()!=0){
								selectedPositionforRadio = selectedOption.product_option_value.get(0).product_option_value_id;
								Log.d("updateVariable", selectedOption.product_option_value.get(0).name);
							}
					}
					Log.d(TAG, "out of for loop");
					
				}
			}
			@Override
			public int getCount() {
				return options.product_option_value.size();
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
			public View getView(final int position, View v, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v=null;
				if(options.type.matches("checkbox")){
					v= inflater.inflate(R.layout.layout_single_option, null, false);
					CheckBox checkbox	= (CheckBox) v.findViewById(R.id.chk);
					checkbox.setChecked(selectedCheckbox.contains(options.product_option_value.get(position)));
					((TextView)v.findViewById(R.id.tv_option_name)).setText(options.product_option_value.get(position).name);
					if(options.product_option_value.get(position).price!=null){
						((TextView)v.findViewById(R.id.tv_option_price)).setText(Html.fromHtml(options.product_option_value.get(position).price));
					}
					// Set after setChecked, so drawing the row does not fire it. Each change calls
					// the toggle in addOptionInSelectedList without reading isChecked, so the list
					// stays in step only as long as every change goes through this listener.
					checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							addOptionInSelectedList(options, position);
						}
					});
				}else if(options.type.matches("radio|select")){
					v = inflater.inflate(R.layout.layout_single_option_radio, null, false);
					RadioButton rdoButton	= (RadioButton) v.findViewById(R.id.rdo);
					((TextView)v.findViewById(R.id.tv_option_name)).setText(options.product_option_value.get(position).name);
					if(options.product_option_value.get(position).price!=null){
						((TextView)v.findViewById(R.id.tv_option_price)).setText(Html.fromHtml(options.product_option_value.get(position).price));
					}
					if(options.product_option_value.get(position).product_option_value_id == selectedPositionforRadio) {
						rdoButton.setChecked(true);
					}else{
						rdoButton.setChecked(false);
					}
					
					// Rows are separate buttons, not in a RadioGroup. After recording the choice,
					// updateVariable reloads the chosen value's product_option_value_id from
					// selectOption, and invalidating rebuilds every row, so only the matching row
					// is drawn checked.
					rdoButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							selectedPositionforRadio=options.product_option_value.get(position).option_value_id;
							addOptionInSelectedList(options, position);
							updateVariable();
		                    notifyDataSetInvalidated();
						}
					});
					}
					
				return v; 
			}
			
			}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_share:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, Const.URL_PRODUCT_PAGE+item.product_id);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(Intent.createChooser(shareIntent,"SHARE"), 103);
			break;

			default:
				break;
			}
		}
		
		/**
		 * Vertical gallery with one page per ItemImage. Each page loads thumb_image with Glide,
		 * showing a placeholder first. Tapping an image enters zoom mode, and tapping the photo
		 * again leaves it.
		 */
		private class GiloAdapter extends PagerAdapter {
		  	    ArrayList<ItemImage> images;
		  	  private boolean ZoomEnable=false;
		  	    public GiloAdapter(ArrayList<ItemImage> images){
		  	        this.images = images;  
		  	    }
		  	    
		  	    @Override
		  	    public int getCount() {
		  	    	return this.images.size();  
		  	    }
		  	  @Override
		  	    public int getItemPosition(Object object) {
		  	        return POSITION_NONE;
		  	    }
		  	    @Override
		  	    public boolean isViewFromObject(View view, Object object) {
		  	        // Each page's key object is its root view, as returned by instantiateItem.
		  	        return (view).equals(object);
		  	    }
		  	    @Override
		  	    public CharSequence getPageTitle(int position) {
		  	        return "";
		  	    }
		  	    @Override
		  	    public Object instantiateItem(View container, int position) {
		  	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  	 
		  	        View v = inflater.inflate(R.layout.intro_single_slide, null, false);
		  	        ImageView image = (ImageView) v.findViewById(R.id.ivImageSlide);
		  	        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		  	        
		  	        Glide.with(context)
		  			.load(images.get(position).thumb_image)
		  			.placeholder(R.drawable.logo1)
		  			.into(image);
		  	        
		  	        // Entering zoom hides the indicator and footer and stops the outer pager and
		  	        // ProductPager from paging, so drags move the zoomed image. The photo-tap
		  	        // handler undoes each of these steps.
		  	        image.setOnClickListener(new OnClickListener() {
		  				
		  				@Override
		  				public void onClick(View view) {
		  					Log.d(TAG, "ImageClicked......");
		  					ZoomEnable= true;
		  					mIndicator.setVisibility(View.GONE);
		  					mIndicator.setEnabled(false);
		  					llFoter.setVisibility(View.GONE);
		  					pager.setEnabled(false);
		  					pager.setSwipeable(false);
		  					
		  					MainProductListing.ProductPager.setPagingEnabled(false);
		  					PhotoViewAttacher mAttacher = new PhotoViewAttacher((ImageView) view);
		  			        mAttacher.setZoomable(true);
		  			        
		  			        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
		  						
		  						@Override
		  						public void onPhotoTap(View view, float x, float y) {
		  							ZoomEnable=false;
		  		  					pager.setEnabled(true);
		  		  					pager.setSwipeable(true);
		  		  					MainProductListing.ProductPager.setPagingEnabled(true);
		  		  					
		  		  					llFoter.setVisibility(View.VISIBLE);

		  		  					mIndicator.setVisibility(View.VISIBLE);
		  		  					mIndicator.setEnabled(true);
		  		  					// A second attacher on the same view is created with zoom
		  		  					// turned off to leave zoom mode.
		  		  					PhotoViewAttacher mAttacher = new PhotoViewAttacher((ImageView) view);
		  		  					
		  			  		        mAttacher.setZoomable(false);		  							
		  						}
		  					});
		  				}
		  			});
		  	        ((VerticalViewPager) container).addView(v, 0);
		  	        return v;
		  	    }
		  	 
		  	    @Override
		  	    public void destroyItem(View container, int position, Object object) {
		  	    	((VerticalViewPager) container).removeView((View) object); 
		  	    }	 
		  	    @Override
		  	    public void finishUpdate(View container) {}
		  	 
		  	    @Override
		  	    public void restoreState(Parcelable state, ClassLoader loader) {}
		  	 
		  	    @Override
		  	    public Parcelable saveState() {
		  	        return null;
		  	    }
		  	 
		  	    @Override
		  	    public void startUpdate(View container) {}
		  	
		  	}
		
		/**
		 * Radio list for one option's values, where selectedPositionforRadio is a row position (-1
		 * for none). Choosing a row wraps the value with getCustOption and passes it to
		 * isExistObject.
		 */
		private class ConfigOptionValueAdapter extends BaseAdapter{
			private Context context;
			private Option option;
			
			int selectedPositionforRadio=-1;
			public ConfigOptionValueAdapter(Context context,Option op) {
				super();
				this.context = context;
				this.option = op;
				Log.d("size", option.product_option_value.size()+"");
			}
			
			/**
			 * Builds a single-value Option of type "drop_down" marked isConfigOption. Its
			 * option_id is the chosen value's product_option_value_id, so row 2 with value id 88
			 * gives option_id 88 and one value.
			 */
			private Option getCustOption(int pos){
				Option custOption = new Option();
				custOption.product_option_id=option.product_option_id;
				custOption.type="drop_down";
				custOption.name=option.name;
				custOption.isConfigOption = true;
				custOption.option_id=getItem(pos).product_option_value_id;
				
				ArrayList<OptionValue> newCustomOptionValue = new ArrayList<OptionValue>();
					OptionValue optionValue = getItem(pos);
				newCustomOptionValue.add(optionValue);
				custOption.product_option_value=newCustomOptionValue;
				
				return custOption;
					}
			
			@Override
			public int getCount() {
				return option.product_option_value.size();
			}

			@Override
			public OptionValue getItem(int position) {
				return option.product_option_value.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View v, ViewGroup parent) {
				v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_single_option_radio, null, false);
				RadioButton rdoBox	= (RadioButton) v.findViewById(R.id.rdo);
				((TextView)v.findViewById(R.id.tv_option_name)).setText(option.product_option_value.get(position).name);
				((TextView)v.findViewById(R.id.tv_option_price)).setVisibility(View.GONE);
				// Compares row positions, unlike ColorItemsAdapter, which compares value ids.
				if(selectedPositionforRadio == position){
					rdoBox.setChecked(true);
				}else{
					rdoBox.setChecked(false);
				}
				rdoBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						isExistObject(getCustOption(position));
						selectedPositionforRadio = position;
						notifyDataSetInvalidated();
					}
				});
				return v;
			}
		}
	}

	
	
	/**
	 * Second product page: a horizontal pager of description, reviews and related items, with
	 * three header labels that jump between them.
	 */
	class SecondFragment extends Fragment implements OnClickListener{
		ViewPager pager;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v=inflater.inflate(R.layout.layout_product_details_fragment2, container,false);
			
			pager=(ViewPager)v.findViewById(R.id.ProductDetailsPager);
			DetailsPageAdapter adapter=new DetailsPageAdapter(getChildFragmentManager());
			
			pager.setAdapter(adapter);
			
			v.findViewById(R.id.tv_description).setOnClickListener(this);
			v.findViewById(R.id.tv_related_product).setOnClickListener(this);
			v.findViewById(R.id.tv_review).setOnClickListener(this);
			
			return v;
		}
		@Override
		public void onClick(View v) {
			// The labels map to pages as description 0, reviews 1 and related 2, matching
			// DetailsPageAdapter.getItem.
			switch (v.getId()) {
			case R.id.tv_description:
				pager.setCurrentItem(0);
				break;
			case R.id.tv_review:
				pager.setCurrentItem(1);
				break;
			case R.id.tv_related_product:
				pager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Builds each tab from the outer item. getCount is 3, so the null branch is never
		 * requested.
		 */
		class DetailsPageAdapter extends FragmentPagerAdapter{

			public DetailsPageAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new DescriptionFragment(context,item.description)
						: position == 1 ? new RatingsFragment(context,item.reviews_user,item.product_id)
						: position == 2 ? new SimilarActivity(context,item) : null;
			}

			@Override
			public int getCount() {
				return 3;
			}
			
		}
	}
	
	/**
	 * Supplies the two outer pages through the static FirstPage and SecondPage subclasses.
	 * FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
	 * position.
	 */
	class ProductFragmentAdapter extends FragmentPagerAdapter{

		public ProductFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? new FirstPage(SingleProductActivity.this)
					: position == 1 ? new SecondPage(SingleProductActivity.this)	: null;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
	}

	/**
	 * The support library adds only public static fragment classes, so the two pages are added
	 * as such subclasses, bound to this product.
	 */
	public static class FirstPage extends FirstFragment {
		/**
		 * product.super() gives the inner superclass its enclosing instance, so the page reads
		 * that product's item, id and context.
		 */
		public FirstPage(SingleProductActivity product) {
			product.super();
		}
	}

	public static class SecondPage extends SecondFragment {
		public SecondPage(SingleProductActivity product) {
			// Binds the details page to the given product in the same way as FirstPage.
			product.super();
		}
	}
	
}
