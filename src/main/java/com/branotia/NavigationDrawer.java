/*
 * The activity hosts one fragment container inside a side drawer, topped by a custom action bar.
 * onCreate reads the launching intent's ACTIVITY_CODE to pick the first fragment. Drawer rows,
 * action bar buttons and the search field then either swap fragments through setFragment or start
 * other activities. Every swap goes onto the back stack, and a listener finishes the activity when
 * that stack empties. Login state and the cart count come from the AppController singleton and are
 * pushed into the labels at creation, in onStart and after the login activity returns. Public
 * methods let other code change the shared bar's icons, title, colours and cart count.
 */
package com.branotia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.CategoryGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.checkout.Checkoutpager;
import com.branotia.config.Config;
import com.branotia.model.Category;
import com.branotia.model.UserOperation;
import com.branotia.ui.MainProductListing;
import com.branotia.ui.SearchProductListing;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One OnClickListener instance serves the drawer rows and the action bar buttons, and onClick
 * dispatches on the clicked view's id.
 */
public class NavigationDrawer extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Read from shared preferences in onCreate; it is the empty string when no session value was
	 * stored.
	 */
	public String							sessionId;
	private ImageView						imageBack, imageNavigation, imgLogin, imgCart;
	private static String					TAG	= NavigationDrawer.class.getSimpleName();
	private DrawerLayout					mDrawerLayout;
	private ActionBarDrawerToggle			mDrawerToggle;
	
	/**
	 * The drawer panel itself, passed to closeDrawer and isDrawerOpen; onCreate sizes it to 80% of
	 * the screen width.
	 */
	private LinearLayout					lvLeftSide;
	/**
	 * Holds the raw text of the last category response given to setCategory.
	 */
	private String							strCategory;
	
	/**
	 * Replaced as a whole by setCategory rather than appended to.
	 */
	private ArrayList<Category>				categories	= new ArrayList<Category>();
	private TextView						tvCartProduct, tvLogin, tvTitle, tvname;
	private ProgressDialog					pDialog;
	private View							llAccount, llCart, AccountLine, rlActionBar;
	/**
	 * Fragment manager holding the fragments shown in the frame container
	 */
	public android.support.v4.app.FragmentManager	fragmentManager	= getSupportFragmentManager();
	
	/**
	 * Use for display error message
	 */
	private ErrorParser						errorParser;
	private Menu							menu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Its fragments take constructor arguments, which the system cannot re-create after the
		// process is restored, so the saved fragments are not handed back: it starts afresh.
		savedInstanceState = null;
		// The superclass receives null here, so the activity always builds its first screen from
		// the intent rather than from saved state.
		super.onCreate(savedInstanceState);
		// The content view must exist before init, because init looks up drawer views with
		// findViewById.
		setContentView(R.layout.main_navigation);
		
		// init has to run before the width step, since it is what assigns lvLeftSide.
		init();
		// Drawer width is 80% of the screen, truncated to whole pixels; for example, a 1080 px
		// wide screen gives 864 px.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
		
		SharedPreferences sp = getSharedPreferences(
				getResources().getString(R.string.login_Preference), MODE_PRIVATE);
		sessionId = sp.getString(getResources().getString(R.string.pre_session), "");
		// The cast holds only while lvLeftSide's parent is a DrawerLayout; any other parent would
		// throw a ClassCastException here.
		DrawerLayout.LayoutParams params = (android.support.v4.widget.DrawerLayout.LayoutParams) lvLeftSide
				.getLayoutParams();
		params.width = width;
		lvLeftSide.setLayoutParams(params);
		// This must precede any setFragment call, because setFragment recolours the bar views that
		// setActionBar assigns.
		setActionBar();
		
		// No fragment is restored (savedInstanceState was cleared above), so the first screen is
		// always added here.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			// A missing extra reads as 0 and is compared against the same codes, so an intent
			// without the extra normally lands in the final else.
			int ACTIVITY_CODE = intent.getIntExtra("ACTIVITY_CODE", 0);
			// On this branch nothing is added to the container, so the back stack starts empty.
			if (ACTIVITY_CODE == Config.REQUEST_CODE_LOGIN_ACTIVITY) {
				// login page: no fragment is shown
			} else if (ACTIVITY_CODE == Config.REQUEST_CODE_CART_ACTIVITY) {
				setFragment(new CartView(this));
			} else if (ACTIVITY_CODE == Config.ACTIVITY_PRODUCT_LIST_PAGER) {
				// The page index defaults to 0; the two arrays are passed on as read, and they are
				// null if the extras are absent.
				int SelectedProductPage = getIntent().getIntExtra("SelectedProductPage", 0);
				int[] productArray = getIntent().getIntArrayExtra("ProductIdArray");
				String[] ProductNameArray = getIntent().getStringArrayExtra("ProductNameArray");
				Fragment productFragment = new MainProductListing(this, productArray,
						ProductNameArray, SelectedProductPage);
				setFragment(productFragment);
			} else if (ACTIVITY_CODE == Config.REQUEST_CODE_SHOP_ACTIVITY) {
				// No fragment is added on this branch either, so the container stays empty.
				intent.getStringExtra("CategoryID");
				
			} else if (ACTIVITY_CODE == Config.ACTIVITY_CHECKOUT_PAGER) {
				setFragment(new Checkoutpager(this));
			} else {
				// ISChange defaults to false and is handed to the home fragment's constructor.
				boolean isChange = intent.getBooleanExtra("ISChange", false);
				Log.d(TAG, "MainActivity" + isChange);
				setFragment(new MainActivity(NavigationDrawer.this, isChange));
			}
			
		}
		/**
		 * Override in interface for close the main activity when backstack is
		 * zero
		 */
		fragmentManager
				.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
					public void onBackStackChanged() {
						Log.d(TAG, "getback stack entry");
						// The first fragment is itself a back stack entry, because setFragment
						// always calls addToBackStack. Popping it brings the count to 0 and closes
						// the activity instead of leaving an empty container.
						if (fragmentManager.getBackStackEntryCount() == 0) {
							Log.d(TAG, "getback stack entry");
							finish();
							
						}
					}
				});
		
	}
	
	private void setActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams lp_inner = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The view is inflated with no parent, so its MATCH_PARENT layout params are set by hand
		// on the next line.
		View mCustomView = inflater.inflate(R.layout.actionbar_layout, null);
		mCustomView.setLayoutParams(lp_inner);
		tvTitle = (TextView) mCustomView.findViewById(R.id.tv_app_name);
		
		imageBack = (ImageView) mCustomView.findViewById(R.id.img_back);
		tvCartProduct = (TextView) mCustomView.findViewById(R.id.tv_cart_product);
		imageBack.setOnClickListener(this);
		imageNavigation = (ImageView) mCustomView.findViewById(R.id.img_navigation_menu);
		imageNavigation.setOnClickListener(this);
		// When checkout is off, the whole cart area is hidden and gets no click listener.
		if (!AppController.getInstance().checkOutEnable) {
			(mCustomView.findViewById(R.id.rl_cart)).setVisibility(View.GONE);
		} else {
			mCustomView.findViewById(R.id.rl_cart).setOnClickListener(this);
		}
		imgCart = (ImageView) mCustomView.findViewById(R.id.img_cart);
		rlActionBar = mCustomView.findViewById(R.id.rl_actionbar);
		
		// Showing only the custom view drops the default title and home affordances.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mCustomView);
		
		// getParent is non-null only after setCustomView has attached the view to the Toolbar.
		// Zeroing the insets lets the custom layout reach both edges.
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}
	
	/**
	 * With true, it applies the blue palette with white icons and text; otherwise a gray
	 * background with blue icons and text. The body matches setActionBarTheme.
	 */
	private void setActionBarTheam(boolean IsBlueActionBar) {
		if (IsBlueActionBar) {
			rlActionBar.setBackgroundColor(getResources().getColor(R.color.primary_blue));
			imageBack.setImageResource(R.drawable.ic_back_arrow_white);
			imageNavigation.setImageResource(R.drawable.ic_navigation_menu_white);
			imgCart.setImageResource(R.drawable.ic_cart_white);
			tvCartProduct.setTextColor(getResources().getColor(R.color.white));
			tvTitle.setTextColor(getResources().getColor(R.color.white));
		} else {
			rlActionBar.setBackgroundColor(getResources().getColor(R.color.app_gray));
			imageBack.setImageResource(R.drawable.ic_back_arrow);
			imageNavigation.setImageResource(R.drawable.ic_navigation_menu);
			imgCart.setImageResource(R.drawable.ic_cart);
			tvCartProduct.setTextColor(getResources().getColor(R.color.primary_blue));
			tvTitle.setTextColor(getResources().getColor(R.color.primary_blue));
		}
	}
	
	private void init() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.loading));
		// A non-cancelable dialog cannot be dismissed with the back key while it is shown.
		pDialog.setCancelable(false);
		errorParser = new ErrorParser(this);
		lvLeftSide = (LinearLayout) findViewById(R.id.ll_leftside);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Typeface.createFromAsset throws a RuntimeException if the font file is absent from
		// assets.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.otf");
		
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
				R.string.app_name, R.string.app_name) {
			
			/** Called when a drawer has settled in a completely closed state */
			@Override
			public void onDrawerClosed(View view) {
			}
			
			/** Called when a drawer has settled in a completely open state */
			@Override
			public void onDrawerOpened(View drawerView) {
				
			}
		};
		
		// Drawer open and close events go to the toggle, whose two overrides above do nothing
		// extra.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		final EditText edtSearch = (EditText) findViewById(R.id.edt_search);
		// The listener returns true only for a non-empty query submitted with the search action.
		// Any other case returns false so the keyboard's default handling continues.
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Emptiness is checked before the action id, so an empty field shows the warning
				// for any editor action, not just search.
				if (v.getText().toString().length() > 0) {
					
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						Log.d(TAG, "EditText Edited " + v.getText().toString());
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						
						// The keyboard is hidden through the currently focused view's window token
						// before the results fragment replaces the screen.
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// The search results fragment goes through setFragment, which also closes
						// the drawer.
						setFragment(new SearchProductListing(NavigationDrawer.this, v.getText()
								.toString()));
						return true;
					}
				} else {
					errorParser.showTextError("Warning: Please enter Text !");
				}
				Log.d(TAG, "EditText not Edited");
				return false;
			}
		});
		tvname = (TextView) findViewById(R.id.uname);
		tvname.setTypeface(face);
		TextView tvStore = (TextView) findViewById(R.id.txtview_store);
		tvStore.setTypeface(face);
		TextView tvCategories = (TextView) findViewById(R.id.txtview_categories);
		tvCategories.setTypeface(face);
		TextView tvCart = (TextView) findViewById(R.id.txtview_shopping);
		tvCart.setTypeface(face);
		TextView tvContactUs = (TextView) findViewById(R.id.txtview_contact_us);
		tvContactUs.setTypeface(face);
		TextView tvLiveChat = (TextView) findViewById(R.id.txtview_live_chat);
		tvLiveChat.setTypeface(face);
		TextView tvPreference = (TextView) findViewById(R.id.txtview_prfrance);
		tvPreference.setTypeface(face);
		TextView tvMyAccount = (TextView) findViewById(R.id.txtview_myaccount);
		tvMyAccount.setTypeface(face);
		tvLogin = (TextView) findViewById(R.id.txtview_login);
		tvLogin.setTypeface(face);
		imgLogin = (ImageView) findViewById(R.id.img_login);
		AccountLine = findViewById(R.id.view_account);
		
		llAccount = findViewById(R.id.ll_my_account);
		llAccount.setOnClickListener(this);
		llCart = findViewById(R.id.ll_cart);
		// Without checkout, the drawer's cart row and its divider are both hidden and the row gets
		// no listener.
		if (!AppController.getInstance().checkOutEnable) {
			llCart.setVisibility(View.GONE);
			findViewById(R.id.view_cart).setVisibility(View.GONE);
		} else {
			llCart.setOnClickListener(this);
		}
		findViewById(R.id.ll_store).setOnClickListener(this);
		findViewById(R.id.ll_categories).setOnClickListener(this);
		findViewById(R.id.ll_prefrance).setOnClickListener(this);
		findViewById(R.id.ll_contact_us).setOnClickListener(this);
		findViewById(R.id.ll_live_chat).setOnClickListener(this);
		findViewById(R.id.ll_login).setOnClickListener(this);
		// Called at startup; later changes come through onStart and onActivityResult after the
		// Login activity returns.
		changeLoginStatus();
		setTitle(getResources().getString(R.string.app_name));
		
	}
	
	/**
	 * This Function Use for set Perticular fragment
	 * 
	 * @param fragment
	 */
	public void setFragment(Fragment fragment) {
		// Null input only logs an error; nothing is replaced and no back stack entry is added.
		if (fragment != null) {
			
			// replace plus addToBackStack(null) adds one entry per call, so back returns to the
			// previous fragment. commit is asynchronous, so the swap happens after this method
			// returns.
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment)
					.addToBackStack(null).commit();
			mDrawerLayout.closeDrawer(lvLeftSide);
			// Each swap resets the bar to the blue palette; a fragment wanting gray must call
			// setActionBarTheme(false) after this.
			setActionBarTheme(true);
		} else {
			
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
	
	/**
	 * This is use for change the UI of login
	 */
	public void changeLoginStatus() {
		Log.d(TAG, "Change login Status ");
		// Login state is read from the AppController singleton each time, so this method only
		// reflects the flag and changes nothing itself.
		if (AppController.getInstance().isLogin) {
			tvLogin.setText("Logout");
			llAccount.setVisibility(View.VISIBLE);
			imgLogin.setImageResource(R.drawable.ic_logout);
			AccountLine.setVisibility(View.VISIBLE);
			tvname.setText("Hi" + AppController.getInstance().UNAME);
		} else {
			tvLogin.setText("Login");
			// When logged out, the My Account row and its divider line are hidden together.
			llAccount.setVisibility(View.GONE);
			imgLogin.setImageResource(R.drawable.ic_login);
			AccountLine.setVisibility(View.GONE);
			tvname.setText("Hi...");
		}
	}
	
	@Override
	protected void onStart() {
		// The cart count, login labels and greeting are refreshed every time the activity becomes
		// visible, since other screens (e.g. SignUp) may change them while this one is stopped.
		Log.d(TAG, "onRestrat" + AppController.cartItem);
		// The static counter becomes text by string concatenation; for example, 3 becomes "3".
		SetCartSize("" + AppController.cartItem);
		changeLoginStatus();
		if (AppController.getInstance().isLogin) {
			tvname.setText("Hi  " + AppController.getInstance().UNAME);
		}
		super.onStart();
	}
	
	public void SetCartSize(String strCartSize) {
		// The text is shown exactly as given, with no formatting or limit.
		tvCartProduct.setText(strCartSize);
	}
	
	/**
	 * This Function Use for set back navigation button visibility
	 * 
	 * @param Visibility
	 */
	
	public void setBackIcon(int Visibility) {
		
		// Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
		imageBack.setVisibility(Visibility);
	}
	
	/**
	 * This Function Use for set navigation Icon visiblity
	 * 
	 * @param Visibility
	 */
	public void setNavigationIcon(int Visibility) {
		imageNavigation.setVisibility(Visibility);
	}
	
	/**
	 * This Function Call for remove current visible fragment
	 */
	public void finishCurrentFragment() {
		// The pop is asynchronous; if it empties the back stack, the listener set in onCreate
		// finishes the activity.
		fragmentManager.popBackStack();
	}
	
	@Override
	public void onClick(View v) {
		// The drawer state is captured before closing it, so the menu button closes an open drawer
		// and opens a closed one instead of reopening it.
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(lvLeftSide);
		if (drawerOpen) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
		switch (v.getId()) {
			case R.id.img_back:
				Log.d(TAG, "on back click");
				// On the first fragment this pop empties the stack, which closes the activity.
				fragmentManager.popBackStack();
				break;
			case R.id.img_navigation_menu:
				if (!drawerOpen) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
				break;
			// The action bar cart button and the drawer cart row both open the same CartView
			// fragment.
			case R.id.rl_cart:
				setFragment(new CartView(this));
				break;
			case R.id.ll_store:
				setFragment(new MainActivity(this, false));
				break;
			case R.id.ll_categories:
				Log.d(TAG, "category page click");
				setFragment(new CategorListing(this));
				break;
			case R.id.ll_cart:
				setFragment(new CartView(this));
				break;
			case R.id.ll_contact_us:
				// These rows start separate activities, so the fragment back stack is left
				// unchanged.
				startActivity(new Intent(getBaseContext(), AboutActivity.class));
				break;
			case R.id.ll_prefrance:
				startActivity(new Intent(getBaseContext(), Preference.class));
				break;
			case R.id.ll_my_account:
				startActivity(new Intent(getBaseContext(), UserAccount.class));
				break;
			case R.id.ll_login:
				// A logged-in user is logged out in place. Otherwise Login is started for a
				// result, which onActivityResult handles under REQUEST_CODE_LOGIN_ACTIVITY.
				if (AppController.getInstance().isLogin) {
					// UserOperation calls changeLoginStatus once the server has logged out.
					new UserOperation(this).doLogout();
					break;
				} else {
					startActivityForResult(new Intent(getBaseContext(), Login.class), Config.REQUEST_CODE_LOGIN_ACTIVITY);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; cancelled results and unknown request codes change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case Config.REQUEST_CODE_LOGIN_ACTIVITY:
					// After login, both the labels and the cart count are refreshed, since either
					// may differ for the new user.
					changeLoginStatus();
					SetCartSize("" + AppController.cartItem);
					break;
				case Config.ACTIVITY_CODE_EDIT_INFO_ACTIVITY:
					Log.d(TAG, "onActivityResult : ACTIVITY_CODE_EDIT_INFO_ACTIVITY");
					// Only the greeting is refreshed here, using the current UNAME from the
					// singleton.
					tvname.setText("Hi " + AppController.getInstance().UNAME);
					break;
			}
		}
	}
	
	/**
	 * Presents a two-level list: each group is an entry of the given list, and its children are
	 * that entry's own categories list.
	 */
	private class CategoryAdapter extends BaseExpandableListAdapter {
		Context					context;
		ArrayList<Category>		Categories;
		
		public CategoryAdapter(Context context, ArrayList<Category> Categories) {
			this.context = context;
			this.Categories = Categories;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Indexes straight into the lists; a position out of range throws
			// IndexOutOfBoundsException.
			return Categories.get(groupPosition).categories.get(childPosition);
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return childPosition;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			
			// inflate the layout
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh view is inflated on every call, without reusing convertView, so no state
			// carries over between rows.
			View v = infalInflater.inflate(R.layout.shop_single_category_indented, null, false);
			
			// get the category information
			Category cat_info = (Category) getChild(groupPosition, childPosition);
			((TextView) v.findViewById(R.id.tvshop_single_category_name)).setText(cat_info.name);
			
			// indent the subcategory
			v.setPadding(25, 0, 0, 0);
			
			// set the click listener
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			return v;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			return Categories.get(groupPosition).categories.size();
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return Categories.get(groupPosition);
		}
		
		@Override
		public int getGroupCount() {
			return Categories.size();
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			
			// inflate the layout
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Groups use the same row layout as children but are not indented.
			View v = infalInflater.inflate(R.layout.shop_single_category_indented, null, false);
			
			// get the category information
			Category cat_info = (Category) getGroup(groupPosition);
			
			TextView tv_name = ((TextView) v.findViewById(R.id.tvshop_single_category_name));
			tv_name.setText(cat_info.name);
			
			ImageView img_indicator = (ImageView) v.findViewById(R.id.img_indicator);
			
			// set the indicator
			if (getChildrenCount(groupPosition) > 0) {
				img_indicator.setVisibility(View.VISIBLE);
				
				if (isExpanded) {
					tv_name.setTextColor(Color.parseColor("#4E6A9F"));
					tv_name.setTextSize(16);
					img_indicator.setImageResource(R.drawable.ic_content_hide);
				} else {
					// The collapsed branch does not reset the text size, which is fine because
					// every call inflates a fresh view.
					tv_name.setTextColor(Color.parseColor("#757575"));
					img_indicator.setImageResource(R.drawable.ic_content_show);
				}
				
			}
			
			// set the click listener
			if (getChildrenCount(groupPosition) == 0) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}
			
			return v;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	/**
	 * This Function Use for get Category details Here store all JSON details of
	 * the categories
	 */
	private void getCategory() {
		// Category data already passed in the intent extras is used as is; only without it is the
		// list fetched over the network.
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("Category data")) {
			setCategory(b.getString("Category data"));
		} else {
			StringRequest jsonObjCatReq = new StringRequest(Request.Method.GET,
					Const.URL_CATEGORY_LIST, new Response.Listener<String>() {
						
						@Override
						public void onResponse(String response) {
							// Volley delivers responses on the main thread, so setCategory runs
							// there.
							setCategory(response);
						}
					}, new Response.ErrorListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the error is only logged, and categories keeps its
							// previous contents.
							Log.d(TAG, "Error: " + error.getMessage());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Every request carries the fixed Accept and Authorization values from Const.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", Const.ACCEPT_VALUE);
					headers.put("Authorization", Const.AUTHORIZATION_VALUE);
					return headers;
				}
				
				@Override
				protected Map<String, String> getParams() {
					// No parameters are sent; Volley does not attach a body to a GET request in
					// any case.
					Map<String, String> params = new HashMap<String, String>();
					return params;
				}
			};
			AppController.getInstance().addToRequestQueue(jsonObjCatReq, "Category");
		}
	}
	
	/**
	 * Parse the category list from the JSON response
	 * 
	 * @param jobj
	 */
	private void setCategory(String jobj) {
		// Calling toString on a String returns that same text.
		strCategory = jobj.toString();
		Bundle b = new Bundle();
		b.putString("Category data", strCategory);
		
		// The parsed list replaces the field outright, so an earlier list is discarded rather than
		// merged.
		categories = new CategoryGetter(this).getCategories(jobj);
	}
	
	@Override
	protected void onRestart() {
		Log.d(TAG, "restart");
		// Asks the framework to rebuild the options menu when the activity comes back from being
		// stopped.
		invalidateOptionsMenu();
		super.onRestart();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards configuration changes so the drawer toggle can update itself to match.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	public void setActionBarTitle(String title) {
		// Capitalises only the first character; for example, "shoes" becomes "Shoes". An empty
		// title throws StringIndexOutOfBoundsException, and null throws NullPointerException.
		tvTitle.setText(title.substring(0, 1).toUpperCase() + title.substring(1));
		
	}
	
	/**
	 * setFragment calls this with true on every swap, so the gray palette lasts only until the
	 * next swap.
	 */
	public void setActionBarTheme(boolean IsBlueActionBar) {
		if (IsBlueActionBar) {
			rlActionBar.setBackgroundColor(getResources().getColor(R.color.primary_blue));
			imageBack.setImageResource(R.drawable.ic_back_arrow_white);
			imageNavigation.setImageResource(R.drawable.ic_navigation_menu_white);
			imgCart.setImageResource(R.drawable.ic_cart_white);
			tvCartProduct.setTextColor(getResources().getColor(R.color.white));
			tvTitle.setTextColor(getResources().getColor(R.color.white));
		} else {
			rlActionBar.setBackgroundColor(getResources().getColor(R.color.app_gray));
			imageBack.setImageResource(R.drawable.ic_back_arrow);
			imageNavigation.setImageResource(R.drawable.ic_navigation_menu);
			imgCart.setImageResource(R.drawable.ic_cart);
			tvCartProduct.setTextColor(getResources().getColor(R.color.primary_blue));
			tvTitle.setTextColor(getResources().getColor(R.color.primary_blue));
		}
	}
}
