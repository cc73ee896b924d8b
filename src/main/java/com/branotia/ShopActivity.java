/*
 * Shows one category's products as a paged list or a two-column grid, with sort and filter
 * controls that rebuild the request query. getItems fetches page one with Volley and replaces the
 * items, the adapter and the scroll listener. That listener hides or shows the header and footer
 * by scroll direction and hands later pages to loadMore, which appends to the same item list. The
 * sort dialog sets sortUrl, and the filter popups edit Selectedfilter, which Apply turns into
 * FiltrUrl before a fresh getItems. The layout mode lives in the static Config.VIEW_TYPE, which
 * the toggle and every ShopItemsAdapter method read, so a toggle takes effect on the next
 * notifyDataSetChanged.
 */
package com.branotia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.JSONParser.ItemsInitiator;
import com.branotia.adapter.FilterAdapter;
import com.branotia.adapter.FilterOptionAdapter;
import com.branotia.config.Config;
import com.branotia.listener.EndlessScrollListener;
import com.branotia.model.Filter;
import com.branotia.model.FilterGroup;
import com.branotia.model.Item;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ShopActivity extends Fragment implements OnClickListener {
	private static String TAG = ShopActivity.class.getSimpleName();
	private ProgressDialog pDialog;
	private ProgressBar progressBar;
	/**
	 * Labels for the sort dialog. The index of each label is the position matched in the sort item
	 * click switch, so reordering this array changes which query each label sends.
	 */
	private String[] Sort_type = { "Price (Low > High)", "Price (High > Low)",
			"Rating (Highest)", "Rating (Lowest)", "Recently Added (ASC)",
			"Recently Added (DESC)" };
	private PopupWindow pwFilter, pwFilterOption;
	private ListView lvFilter, lvFilterOption, lvShopItems;
	private ShopItemsAdapter shopItemsAdapter;
	/**
	 * Page size sent as the limit parameter on every item request, for the first page and for
	 * later pages alike.
	 */
	private static final int limit = 10;
	// Tag for the request queue
	private String tag_json_Itm_obj = "jobj_itm_req";

	/**
	 * Query fragments appended after the paging parameters. Both start empty and are set by the
	 * sort dialog and by the filter Apply and Reset buttons.
	 */
	private String FiltrUrl = "";
	private String sortUrl = "";
	private LinearLayout LLViewType, LLFooter, LLSort, LLFilter;
	private ImageView IVViewType;
	private TextView tvFilter, tvViewType, tvEmpty;
	/**
	 * Every filter group parsed from the latest successful response for this category; the filter
	 * popup lists these.
	 */
	ArrayList<FilterGroup> filterGroups = new ArrayList<FilterGroup>();
	ArrayList<Filter> filters = new ArrayList<Filter>();
	/**
	 * The user's choices, one FilterGroup per group holding only the chosen filters. Done replaces
	 * this reference with a new list, so adapters built over it are rebuilt afterwards.
	 */
	private ArrayList<FilterGroup> Selectedfilter = new ArrayList<FilterGroup>();
	private ArrayList<FilterGroup> SelectedfilterTemp = new ArrayList<FilterGroup>();
	/**
	 * Items loaded so far for the current query. The adapter holds this same list, so loadMore
	 * appending here grows what the adapter shows.
	 */
	private ArrayList<Item> items;
	JSONArray jarray;
	/**
	 * Host activity, used for titles, dialogs, inflaters and for starting the product pager.
	 */
	private NavigationDrawer context;
	private String Current_CategoryID;
	/**
	 * Header view passed in by the host. It is animated out and back on scroll and serves as the
	 * anchor for the filter popups.
	 */
	private View LLHeader;
	private String StringFilterObject;
	private String cateName;

	/**
	 * Stores the category and the host views and sets the title at once, falling back to the app
	 * name when no category name is given; onCreateView sets the same title again.
	 */
	public ShopActivity(NavigationDrawer context, String Current_CategoryID,
			String name, View tabs) {

		this.context = context;
		this.LLHeader = tabs;
		this.Current_CategoryID = Current_CategoryID;
		this.cateName = name;
		if (name != null) {
			context.setTitle(name);
		} else {
			context.setTitle(context.getResources().getString(R.string.app_name));
		}

	}

	/**
	 * Inflates the shop layout, binds the views, starts the first page load for the current
	 * category and wires the footer buttons. The load is asynchronous, so the listeners set after
	 * getItems are in place before any response arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "OnCreate Shoap Activity");
		View v = inflater.inflate(R.layout.shop, container, false);

		if (cateName != null) {
			context.setTitle(cateName);
			Log.d(TAG, "catname" + cateName);
		} else {
			context.setTitle(context.getResources().getString(R.string.app_name));
			Log.d(TAG, "app name");
		}
		// Non-cancelable loading dialog; the error listener of the first-page request hides it.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setCancelable(false);
		progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar);

		lvShopItems = (ListView) v.findViewById(R.id.lvShopItems);
		progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar);
		LLViewType = (LinearLayout) v.findViewById(R.id.ll_view_type);
		LLFooter = (LinearLayout) v.findViewById(R.id.footer_layout);
		LLSort = (LinearLayout) v.findViewById(R.id.ll_sort);
		LLFilter = (LinearLayout) v.findViewById(R.id.ll_filter);
		IVViewType = (ImageView) v.findViewById(R.id.iv_view_type);
		tvViewType = (TextView) v.findViewById(R.id.tv_list);
		tvEmpty = (TextView) v.findViewById(R.id.empty);

		// The icon shows the mode the button switches to, so grid mode shows the list icon and
		// list mode shows the grid icon.
		if (Config.VIEW_TYPE == Config.GRIDVIEW) {
			IVViewType.setImageResource(R.drawable.ic_list);
		} else if (Config.VIEW_TYPE == Config.LISTVIEW) {
			IVViewType.setImageResource(R.drawable.ic_gridview);
		}

		v.findViewById(R.id.ll_view_type).setOnClickListener(this);
		v.findViewById(R.id.ll_sort).setVisibility(View.VISIBLE);
		v.findViewById(R.id.ll_filter).setVisibility(View.VISIBLE);
		// Fixed top padding of 110 and bottom padding of 10. The log below prints values from the
		// real header and footer heights, which can be 0 this early because the views have not
		// been laid out yet.
		lvShopItems.setPadding(lvShopItems.getPaddingLeft(), 110,
				lvShopItems.getPaddingRight(), 10);
		Log.d(TAG, "product" + lvShopItems.getPaddingLeft() + " "
				+ (LLHeader.getHeight() + 10) + " "
				+ lvShopItems.getPaddingRight() + " "
				+ (LLFooter.getHeight() + 10));

		getItems(Current_CategoryID);

		// Replaces the fragment-wide listener set on this same view above, since a view holds one
		// click listener. The toggle acts only once some items are shown: it flips the shared
		// Config.VIEW_TYPE and refreshes the adapter, whose getCount and getView read that value,
		// so 5 items become 3 grid rows or 5 list rows.
		LLViewType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isNotNull = shopItemsAdapter != null
						&& shopItemsAdapter.getCount() != 0;
				if (isNotNull) {
					if (Config.VIEW_TYPE == Config.GRIDVIEW) {
						Config.VIEW_TYPE = Config.LISTVIEW;
						IVViewType.setImageResource(R.drawable.ic_gridview);
						tvViewType.setText(getResources().getString(R.string.grid));
					} else {
						Config.VIEW_TYPE = Config.GRIDVIEW;
						IVViewType.setImageResource(R.drawable.ic_list);
						tvViewType.setText(getResources().getString(R.string.list));
					}
					shopItemsAdapter.notifyDataSetChanged();
				}
			}
		});
		LLSort.setOnClickListener(this);
		LLFilter.setOnClickListener(this);

		Log.d(TAG, "oncreate completed");
		return v;
	}

	/**
	 * Requests page one for a category with the current sort and filter fragments, e.g.
	 * '?limit=10&page=1&order=ASC&sort=price&filter=3,7'. On success it replaces the items, filter
	 * groups, adapter and scroll listener, so each call restarts paging. A sort, an Apply, a Reset
	 * and a return from another activity all reload through here.
	 */
	private void getItems(String Category_id) {
		// Creating volley request obj
		String params ="?limit="+limit+"&page=1&" + sortUrl + "&" + FiltrUrl;
		Log.d(TAG,"GetItem Method call "+" URL :: "+Const.URL_CATEGORY+Category_id + params);
		// The progress bar stays up until a successful response hides it.
		progressBar.setVisibility(View.VISIBLE);
		StringRequest jsonObjItemReq = new StringRequest(
				Method.GET,
				Const.URL_CATEGORY
						+ Category_id + params,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						progressBar.setVisibility(View.GONE);
						ItemsInitiator itemInit = new ItemsInitiator();
						// StringFilterObject is filled in by getItems on the same initiator, so it
						// has to be read after that call.
						items = itemInit.getItems(response, "category");
						StringFilterObject = itemInit.StringFilterObject;
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							// The filter groups come from the same response as the items. If
							// parsing throws, the earlier filter groups are kept and the items
							// are still shown below.
							jarray = new JSONArray(StringFilterObject);

							// Jackson maps the JSON array into a List of FilterGroup through a
							// collection type, because a plain class literal cannot carry the
							// element type.
							filterGroups = objectMapper.readValue(
									jarray.toString(),
									objectMapper.getTypeFactory()
											.constructCollectionType(
													List.class,
													FilterGroup.class));
						} catch (Exception e) {
							Log.d(TAG, "Exception " + e.toString());
						}
						try {
							// With no items the list drops its adapter and shows the empty text
							// view instead.
							if (items.size() == 0) {
								lvShopItems.setAdapter(null);
								lvShopItems.setEmptyView(tvEmpty);
							} else {
								Log.d(TAG,"else part get item method");
								// A new adapter and a new scroll listener replace the old ones, so
								// the listener's state, including mLastFirstVisibleItem and
								// ScrollType, starts fresh with each query.
								shopItemsAdapter = new ShopItemsAdapter(items);
								lvShopItems.setAdapter(shopItemsAdapter);

								lvShopItems
										.setOnScrollListener(new EndlessScrollListener(
												LLFooter) {

											TranslateAnimation translateAnimationShowHeader;
											TranslateAnimation translateAnimationShowFooter;
											TranslateAnimation translateAnimationHideHeader;
											TranslateAnimation translateAnimationHideFooter;


											// First visible position from the previous callback,
											// compared with the current one to tell the scroll
											// direction; it starts at 0.
											private int mLastFirstVisibleItem;
											// Last direction acted on: 1 after hiding on a
											// downward scroll, 0 after showing on an upward one.
											// Starting at 3 matches neither, so the first move in
											// either direction animates.
											private int ScrollType = 3;

											@Override
											public void onScrollStateChanged(
													AbsListView view,
													int scrollState) {
												Log.d(TAG,
														"onScrollStateChanged");

											}

											@Override
											public void onScroll(
													AbsListView view,
													int firstVisibleItem,
													int visibleItemCount,
													int totalItemCount) {
												// Passes the event to the EndlessScrollListener base
												// first, so its own handling still runs.
												super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
												final int currentFirstVisibleItem = lvShopItems
														.getFirstVisiblePosition();

												// A larger first visible position means the list
												// moved down. Animations run only when the direction
												// changes, so a long scroll starts each slide once.
												if (currentFirstVisibleItem > mLastFirstVisibleItem) {

													if (ScrollType != 1) {
														Log.d(TAG, "Scrolling down");
													// hide header& footer
														translateAnimationHideFooter = new TranslateAnimation(
																TranslateAnimation.RELATIVE_TO_PARENT,
																0.0f,
																TranslateAnimation.RELATIVE_TO_PARENT,
																0.0f,
																TranslateAnimation.RELATIVE_TO_SELF,
																0.0f,
																TranslateAnimation.RELATIVE_TO_SELF,
																1.0f);
														// The footer slides down by its own height (Y from 0
														// to 1.0 of itself) over 500 ms and is set GONE when
														// the animation ends, so it stops taking space.
														translateAnimationHideFooter
																.setDuration(500);
														LLFooter.startAnimation(translateAnimationHideFooter);
														translateAnimationHideFooter
																.setAnimationListener(new AnimationListener() {

																	@Override
																	public void onAnimationStart(
																			Animation animation) {

																	}

																	@Override
																	public void onAnimationRepeat(
																			Animation animation) {

																	}

																	@Override
																	public void onAnimationEnd(
																			Animation animation) {

																		LLFooter.setVisibility(View.GONE);

																	}
																});

														// The header moves from its top to its top minus its
														// height, in absolute pixels, so it slides up by
														// exactly its height; with top 0 and height 96 the Y
														// offset runs from 0 to -96.
														translateAnimationHideHeader = new TranslateAnimation(
																0.0f,
																0.0f,
																LLHeader.getTop(),
																LLHeader.getTop()
																		- LLHeader
																				.getHeight());
														translateAnimationHideHeader
																.setDuration(500);
														LLHeader.startAnimation(translateAnimationHideHeader);
														translateAnimationHideHeader
																.setAnimationListener(new AnimationListener() {

																	@Override
																	public void onAnimationStart(
																			Animation animation) {

																	}

																	@Override
																	public void onAnimationRepeat(
																			Animation animation) {

																	}

																	@Override
																	public void onAnimationEnd(
																			Animation animation) {

																		// Set GONE only after the slide finishes, so the
																		// movement stays visible.
																		LLHeader.setVisibility(View.GONE);

																	}
																});
													}
													// Recorded even when no animation ran, so repeated
													// downward callbacks keep the bars hidden without
													// restarting the slide.
													ScrollType = 1;

												} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {

													if (ScrollType != 0) {

														Log.d(TAG,
																"Scrolling up");
														Log.d(TAG, "Scrolling down");
													// show header& footer
														translateAnimationShowFooter = new TranslateAnimation(
																TranslateAnimation.RELATIVE_TO_PARENT,
																0.0f,
																TranslateAnimation.RELATIVE_TO_PARENT,
																0.0f,
																TranslateAnimation.RELATIVE_TO_SELF,
																1.0f,
																TranslateAnimation.RELATIVE_TO_SELF,
																0.0f);
														// Mirror of the hide: the footer starts one own
														// height below its place, slides up to rest and is
														// set VISIBLE when the animation ends.
														translateAnimationShowFooter
																.setDuration(500);
														LLFooter.startAnimation(translateAnimationShowFooter);
														translateAnimationShowFooter
																.setAnimationListener(new AnimationListener() {

																	@Override
																	public void onAnimationStart(
																			Animation animation) {

																	}

																	@Override
																	public void onAnimationRepeat(
																			Animation animation) {

																	}

																	@Override
																	public void onAnimationEnd(
																			Animation animation) {

																		LLFooter.setVisibility(View.VISIBLE);

																	}
																});

														// Slides the header from one height above its top
														// back down to it; with top 0 and height 96 the Y
														// offset runs from -96 to 0.
														translateAnimationShowHeader = new TranslateAnimation(
																0.0f,
																0.0f,
																LLHeader.getTop()
																		- LLHeader
																				.getHeight(),
																LLHeader.getTop());
														translateAnimationShowHeader
																.setDuration(500);
														// made visible first, since a gone view does
														// not run its animation
														LLHeader.setVisibility(View.VISIBLE);
														LLHeader.startAnimation(translateAnimationShowHeader);
														translateAnimationShowHeader
																.setAnimationListener(new AnimationListener() {

																	@Override
																	public void onAnimationStart(
																			Animation animation) {

																	}

																	@Override
																	public void onAnimationRepeat(
																			Animation animation) {

																	}

																	@Override
																	public void onAnimationEnd(
																			Animation animation) {

																		LLHeader.setVisibility(View.VISIBLE);

																	}
																});
													}
													ScrollType = 0;
													Log.d(TAG, "scrolltype 0");

												}

												// Saved after every callback, so the next one
												// compares against this position even when the
												// position did not change.
												mLastFirstVisibleItem = currentFirstVisibleItem;

											}

											// Receives a page number from the base listener and
											// fetches that page with the same sort and filters.
											@Override
											public void onLoadMore(int page,
													int totalItemsCount) {
												Log.d(TAG,
														"load more method"
																+ totalItemsCount);
												loadMore(page);
											}
										});

							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.d(TAG, "Exception " + e.toString());
						}

					}
				}, new Response.ErrorListener() {

					// On failure the items and adapter are left as they were; the loading dialog
					// is hidden.
					@Override
					public void onErrorResponse(VolleyError error) {

						Log.d(TAG,"1Error: " + error.getMessage());

						pDialog.hide();
					}
				}) {

			// Volley asks for these headers when it sends the request. Accept and Authorization
			// come from Const and are the same for every item request in this class.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);
				return headers;

			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjItemReq,
				tag_json_Itm_obj);

	}

	/**
	 * Fetches a later page for the current category with the current sort and filters and appends
	 * it to items. It never replaces the adapter, so rows already shown keep their positions. It
	 * relies on getItems having built shopItemsAdapter over the same list.
	 */
	private void loadMore(int page) {
		Log.d(TAG,"load more item");

		String params = "?limit="+limit+"&page=" + page + "&" + sortUrl + "&" + FiltrUrl;
		StringRequest jsonObjItemReq = new StringRequest(
				Method.GET,
				Const.URL_CATEGORY
						+ Current_CategoryID + params,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG,"Load more item " + response);

						ItemsInitiator itemInit = new ItemsInitiator();
						ArrayList<Item> temp_items = itemInit.getItems(response,
								"category");
						for (Item item : temp_items) {
						}
						// The adapter holds this same list, so appending is enough for getCount.
						// updateSize moves the size the grid uses to decide whether a row's second
						// column exists, e.g. from 10 to 20 after page 2 returns 10 items.
						items.addAll(temp_items);
						shopItemsAdapter.updateSize(items.size());
						shopItemsAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					// A failed page is only logged; the items shown stay as they are.
					@Override
					public void onErrorResponse(VolleyError error) {

						Log.d(TAG,"1Error: " + error.getMessage());
					}
				}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", Const.ACCEPT_VALUE);
				headers.put("Authorization", Const.AUTHORIZATION_VALUE);

				return headers;

			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjItemReq,
				tag_json_Itm_obj);

	}

	/**
	 * Dispatches footer clicks by view id. Sort opens a dialog, and filter opens the group popup
	 * or reloads when no groups are held.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_view_type:
			boolean isNotNull = shopItemsAdapter != null
					&& shopItemsAdapter.getCount() != 0;
			if (isNotNull) {
				if (Config.VIEW_TYPE == Config.GRIDVIEW) {
					Config.VIEW_TYPE = Config.LISTVIEW;
					IVViewType.setImageResource(R.drawable.ic_gridview);
					tvViewType.setText(getResources().getString(R.string.grid));
				}
			}

		case R.id.ll_sort:
			// Shows the sort labels in a full-height dialog that reuses the color popup layout and
			// its list id.
			final Dialog dialog = new Dialog(context,
					R.style.FullHeightDialog);
			dialog.setContentView(R.layout.view_product_color_popup);

			ListView lvColor = (ListView) dialog
					.findViewById(R.id.lvColorPopup_color);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, Sort_type);
			lvColor.setAdapter(adapter);
			lvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Maps the tapped position to order and sort parameters; e.g. position 1,
					// 'Price (High > Low)', gives 'order=DESC&sort=price'. A position outside 0 to
					// 5 leaves an empty string, which clears the sort.
					String params = new String();
					switch (pos) {
					case 0:
						params = "order=ASC&sort=price";
						break;
					case 1:
						params = "order=DESC&sort=price";
						break;
					case 2:
						params = "order=DESC&sort=rating";
						break;
					case 3:
						params = "order=ASC&sort=rating";
						break;
					case 4:
						params = "order=ASC&sort=date_added";
						break;
					case 5:
						params = "order=DESC&sort=date_added";
						break;

					default:
						break;
					}

					// Stored in the field, so later pages fetched by loadMore keep the same order
					// as the reloaded first page.
					sortUrl = params;
					Log.d(TAG, "URl" + sortUrl);
					//Calling get items method according to sort form the list
					getItems(Current_CategoryID);
					dialog.dismiss();
				}

			});
			dialog.show();

			break;

		case R.id.ll_filter:
			// With filter groups on hand the popup opens. Otherwise a reload refills filterGroups,
			// and the user has to tap again to open the popup.
			if (filterGroups != null) {
				initPopupwindow();
			} else {
				getItems(Current_CategoryID);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens a full-screen, focusable popup listing every filter group, marked against the current
	 * selections. Tapping a group opens its option popup. Apply turns all selections into FiltrUrl
	 * and reloads, Reset drops them and reloads, and back closes the popup without changing the
	 * query.
	 */
	private void initPopupwindow() {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		final View layout = layoutInflater.inflate(
				R.layout.product_filtergroup_view, null);

		Log.d(TAG,"Initpopup window");
		pwFilter = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pwFilter.setFocusable(true);

		lvFilter = (ListView) layout.findViewById(R.id.lv_filter);
		lvFilter.setAdapter(new FilterAdapter(context, filterGroups,
				Selectedfilter));
		lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				iniFilterOptionPopupWindow(filterGroups.get(position));
			}
		});

		// Transparent background, so only the inflated layout shows over the shop screen.
		pwFilter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pwFilter.setOutsideTouchable(false);

		layout.findViewById(R.id.img_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pwFilter.dismiss();
					}
				});

		layout.findViewById(R.id.tv_apply_filter).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Joins every selected filter id across all groups with commas, then cuts
						// the last character to drop the trailing comma; ids 3 and 7 give
						// 'filter=3,7,' and then 'filter=3,7'. Group order follows Selectedfilter,
						// where the group last confirmed with Done comes last.
						String strAppendUrl = "filter=";
						for (FilterGroup filterGroup : Selectedfilter) {
							Log.d(TAG, "FGName: " + filterGroup.name);
							for (Filter filter : filterGroup.filter) {
								Log.d(TAG, "FName: " + filter.name);
								strAppendUrl += filter.filter_id + ",";
							}
						}

						strAppendUrl = strAppendUrl.substring(0,
								strAppendUrl.length()-1);
						FiltrUrl = strAppendUrl;
						pwFilter.dismiss();
						getItems(Current_CategoryID);
					}
				});
		layout.findViewById(R.id.tv_reset).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears the selections in place and empties the filter fragment, so the
						// reload returns to page one unfiltered but keeps the current sort.
						Selectedfilter.clear();
						FiltrUrl = "";
						pwFilter.dismiss();
						getItems(Current_CategoryID);
					}
				});
		// The header serves only as the anchor view. Gravity BOTTOM with no offset places the
		// popup at the bottom of the screen, and its MATCH_PARENT size fills it.
		pwFilter.showAtLocation(LLHeader, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Opens a second full-screen popup with the options of one group, pre-marked with that group's
	 * earlier picks. Done writes the adapter's picks back as a new Selectedfilter list, and cancel
	 * keeps the old selections. Either way the group list gets a fresh adapter, so its marks
	 * match.
	 */
	private void iniFilterOptionPopupWindow(final FilterGroup selectedGroup) {
		Log.d("", "enter in initfilterpopupwindow2");
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				final View layout = layoutInflater.inflate(
						R.layout.shop_categories, null);
				pwFilterOption = new PopupWindow(layout,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, true);
				pwFilterOption.setFocusable(true);
				TextView cancel = (TextView) layout
						.findViewById(R.id.actionbar_cancel);
				TextView done = (TextView) layout
						.findViewById(R.id.actionbar_done);
				lvFilterOption = (ListView) layout.findViewById(R.id.lvShopItems);
				ArrayList<Filter> UserselectedFilter = new ArrayList<Filter>();
				// Looks up earlier picks by group id; when the group has none, the option adapter
				// starts with an empty list.
				for (FilterGroup filterGroup : Selectedfilter) {
					if (filterGroup.filter_group_id == selectedGroup.filter_group_id) {
						// This is the same list object stored in Selectedfilter, not a copy.
						UserselectedFilter = filterGroup.filter;
						break;
					}
				}
				final FilterOptionAdapter fgAdapter = new FilterOptionAdapter(
						context, selectedGroup, UserselectedFilter);
				lvFilterOption.setAdapter(fgAdapter);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pwFilterOption.dismiss();
						lvFilter.setAdapter(new FilterAdapter(context,
								filterGroups, Selectedfilter));
					}
				});
				done.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pwFilterOption.dismiss();
						// Works on a copy so an entry can be removed while looping. The loop
						// breaks right after remove, because advancing the for-each iterator over
						// the changed list would throw ConcurrentModificationException.
						ArrayList<FilterGroup> fgs = new ArrayList<FilterGroup>(Selectedfilter);
						for (FilterGroup filterGroup : fgs) {
							if (filterGroup.filter_group_id == selectedGroup.filter_group_id) {
								fgs.remove(filterGroup);
								break;
							}
						}
						// The group is rebuilt from the selected group's id and name plus the
						// adapter's picks and is added at the end. If the picks are empty, the
						// entry still exists but adds no ids on Apply.
						FilterGroup fg = new FilterGroup();
						fg.filter = fgAdapter.selectedFilters;
						fg.filter_group_id = selectedGroup.filter_group_id;
						fg.name = selectedGroup.name;
						fgs.add(fg);
						// Selectedfilter now points at a new list, so the group list gets a new
						// FilterAdapter over it rather than a refresh of the old one.
						Selectedfilter = fgs;
						lvFilter.setAdapter(new FilterAdapter(context,
								filterGroups, Selectedfilter));
					}
				});
				pwFilterOption.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pwFilterOption.setOutsideTouchable(false);
				pwFilterOption.showAtLocation(LLHeader, Gravity.BOTTOM, 0, 0);
			}

		

	/**
	 * Any result, whatever its request or result code, reloads page one with the current sort and
	 * filters.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getItems(Current_CategoryID);
	}

	/**
	 * Renders items either as one row per item or as rows of two, depending on Config.VIEW_TYPE at
	 * the moment of each call. It keeps its own size count next to the list, and the grid row
	 * builder uses that count to find the last row.
	 */
	private class ShopItemsAdapter extends BaseAdapter {

		ArrayList<Item> items;
		Typeface font, font_light;
		/**
		 * Item count the grid uses to spot the last row. The constructor sets it from the list,
		 * and updateSize moves it on after each appended page.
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

		/**
		 * Grid rows are the item count halved and rounded up: 5 items give 5/2 + 1 = 3 rows, and 6
		 * give 3. A mode other than the two known ones shows nothing.
		 */
		@Override
		public int getCount() {

			if (Config.VIEW_TYPE == Config.GRIDVIEW) {
				// two items per row in the grid layout
				return items.size() % 2 == 1 ? items.size() / 2 + 1
						: items.size() / 2;
			}

			else if (Config.VIEW_TYPE == Config.LISTVIEW)
				return items.size();
			else
				return 0;

		}

		public void updateSize(int Size) {
			this.size = Size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Picks the row builder from the current mode, so the same position means an item index in
		 * list mode and a pair of items in grid mode.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			if (Config.VIEW_TYPE == Config.GRIDVIEW)

				v = getGridView(position, convertView, parent);

			else if (Config.VIEW_TYPE == Config.LISTVIEW)
				v = getListView(position, convertView, parent);

			return v;
		}

		/**
		 * Builds one grid row from two items. The left column shows index position*2 and the right
		 * column position*2+1, so row 2 shows items 4 and 5.
		 */
		private View getGridView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(
					R.layout.shop_single_item_gridview, null, false);

			LinearLayout llSingleItemCol1 = (LinearLayout) v
					.findViewById(R.id.llsingle_item_col1);
			TextView tvName1 = (TextView) v
					.findViewById(R.id.tvshop_single_name1);
			TextView tvPrice1 = (TextView) v
					.findViewById(R.id.tvshop_single_price1);
			ImageView ivImage1 = (ImageView) v
					.findViewById(R.id.ivshop_single_image1);

			LinearLayout llSingleItemCol2 = (LinearLayout) v
					.findViewById(R.id.llsingle_item_col2);

			ImageView ivImage2 = (ImageView) v
					.findViewById(R.id.ivshop_single_image2);

			TextView tvName2 = (TextView) v
					.findViewById(R.id.tvshop_single_name2);
			TextView tvPrice2 = (TextView) v
					.findViewById(R.id.tvshop_single_price2);

			TextView tvspprice1 = (TextView) v
					.findViewById(R.id.tvshop_single_dprice1);
			TextView tvspprice2 = (TextView) v
					.findViewById(R.id.tvshop_single_dprice2);

			// A tap on the left column opens the product pager through NavigationDrawer. It passes
			// the ids and names of all loaded items and this item's index, so the pager can page
			// through the whole loaded list.
			llSingleItemCol1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					int[] productIdArray = new int[items.size()];
					String[] productNameArray = new String[items.size()];
					for (int i = 0; i < items.size(); i++) {
						productIdArray[i] = items.get(i).product_id;
						productNameArray[i] = items.get(i).name;
					}

					Intent intent = new Intent(context,
							NavigationDrawer.class);
					Bundle b = new Bundle();
					b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
					b.putInt("SelectedProductPage", position * 2);
					b.putIntArray("ProductIdArray", productIdArray);
					b.putStringArray("ProductNameArray", productNameArray);
					intent.putExtras(b);
					context.startActivity(intent);

				}
			});

			String name = items.get(position * 2).name;
			tvName1.setText(name);

			String description = items.get(position * 2).description;
			tvPrice1.setText(items.get(position * 2).price);
			String image_name1 = items.get(position * 2).thumb_image;

			// With a special price, the main price text shows the special and the secondary text
			// shows the regular price struck through; the secondary text is made visible only in
			// this case.
			if (items.get(position * 2).special != null) {
				tvPrice1.setText(items.get(position * 2).special);
				tvspprice1.setText(items.get(position * 2).price);
				tvspprice1.setPaintFlags(tvspprice1.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				tvspprice1.setVisibility(View.VISIBLE);
			}

			if (image_name1 != null) {
				ImageLoader imageLoader = AppController.getInstance()
						.getImageLoader();

				// Volley can answer at once with a null bitmap while the image is still loading
				// and call again when it arrives, so only non-null bitmaps are set.
				imageLoader.get(image_name1, new ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageContainer response,
							boolean isImmediate) {
						if (response.getBitmap() != null) {
							// load image into imageview
							ivImage1.setImageBitmap(response.getBitmap());
						}
					}
				});

			}

			// The right column is filled only while its index differs from size; with size 5, row
			// 2 gives index 5, which equals size, so the column stays empty.
			if (position * 2 + 1 != size) {
				Log.d(TAG, "size :" + size);
				name = items.get(position * 2 + 1).name;
				tvName2.setText(name);
				description = items.get(position * 2 + 1).description;
				tvPrice2.setText(items.get(position * 2 + 1).price);
				String image_name2 = items.get(position * 2 + 1).thumb_image;

				if (items.get(position * 2 + 1).special != null) {
					tvPrice2.setText(items.get(position * 2 + 1).special);
					tvspprice2.setText(items.get(position * 2 + 1).price);
					tvspprice2.setPaintFlags(tvspprice2.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
					tvspprice2.setVisibility(View.VISIBLE);
					tvspprice2.setVisibility(View.VISIBLE);
				}

				if (image_name2 != null) {
					ImageLoader imageLoader2 = AppController.getInstance()
							.getImageLoader();

					imageLoader2.get(image_name2, new ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG,
									"Image Load Error: " + error.getMessage());
						}

						@Override
						public void onResponse(ImageContainer response,
								boolean isImmediate) {
							if (response.getBitmap() != null) {
								// load image into imageview
								ivImage2.setImageBitmap(response.getBitmap());
							}
						}
					});

				}

				// Same pager launch as the left column, passing the right item's index.
				llSingleItemCol2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {

						int[] productIdArray = new int[items.size()];
						String[] productNameArray = new String[items.size()];
						for (int i = 0; i < items.size(); i++) {
							productIdArray[i] = items.get(i).product_id;
							productNameArray[i] = items.get(i).name;
						}

						Intent intent = new Intent(context,
								NavigationDrawer.class);
						Bundle b = new Bundle();
						b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
						b.putInt("SelectedProductPage", position * 2 + 1);
						b.putIntArray("ProductIdArray", productIdArray);
						b.putStringArray("ProductNameArray", productNameArray);
						intent.putExtras(b);
						context.startActivity(intent);

					}
				});

			}
			// On the last row of an odd count the empty right column is made INVISIBLE, which
			// keeps its space so the left column does not shift; with size 5, row 5/2 = 2 matches
			// and 5 % 2 is 1.
			if (position == size / 2 && size % 2 == 1) {
				llSingleItemCol2.setVisibility(View.INVISIBLE);
			}

			return v;
		}

		/**
		 * Builds one list row for the item at the same position, with the same price and image
		 * handling as the grid.
		 */
		private View getListView(int position, View convertView,
								 ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);

			final View v = layoutInflater.inflate(
					R.layout.shop_single_item_listview, null, false);

			LinearLayout llSingleItemCol1 = (LinearLayout) v
					.findViewById(R.id.llsingle_item_col1);
			ImageView ivImage1 = (ImageView) v
					.findViewById(R.id.ivshop_single_image1);

			TextView tvName1 = (TextView) v
					.findViewById(R.id.tvshop_single_name1);
			TextView tvPrice1 = (TextView) v
					.findViewById(R.id.tvshop_single_price1);
			TextView tvspprice1 = (TextView) v
					.findViewById(R.id.tvshop_single_dprice1);

			// Opens the product pager at this row's position, passing every loaded item's id and
			// name.
			llSingleItemCol1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int[] productIdArray = new int[items.size()];
					String[] productNameArray = new String[items.size()];
					for (int i = 0; i < items.size(); i++) {
						productIdArray[i] = items.get(i).product_id;
						productNameArray[i] = items.get(i).name;
					}
					Intent intent = new Intent(context,
							NavigationDrawer.class);
					Bundle b = new Bundle();
					b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
					b.putInt("SelectedProductPage", position);
					b.putIntArray("ProductIdArray", productIdArray);
					b.putStringArray("ProductNameArray", productNameArray);
					Log.d(TAG, "ProductIdArray" + productIdArray.length);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});

			String name = items.get(position).name;
			tvName1.setText(name);

			String description = items.get(position).description;
			tvPrice1.setText(items.get(position).price);
			String image_name1 = items.get(position).thumb_image;

			// A special price takes the main price text, and the regular price shows struck
			// through beside it.
			if (items.get(position).special != null) {
				tvPrice1.setText(items.get(position).special);
				tvspprice1.setText(items.get(position).price);
				tvspprice1.setPaintFlags(tvspprice1.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				tvspprice1.setVisibility(View.VISIBLE);
			}
			if (image_name1 != null) {
				ImageLoader imageLoader = AppController.getInstance()
						.getImageLoader();

				imageLoader.get(image_name1, new ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageContainer response,
							boolean isImmediate) {
						if (response.getBitmap() != null) {
							// load image into imageview
							ivImage1.setImageBitmap(response.getBitmap());
						}
					}
				});
			}

			return v;
		}
	}

}
