/*
 * Shows the products of one category, loaded from a server endpoint page by page, with sorting and
 * filtering. onCreateView either requests page 1 through getItems or reattaches the list kept from
 * an earlier load. A response is parsed by ItemsInitiator into the items list and a JSON string of
 * filter groups, which Jackson turns into filterGroups. An EndlessScrollListener then hands page
 * numbers to loadMore, which appends to the same list. The sort dialog and the two filter popups
 * only rewrite the sortUrl and FiltrUrl query fragments and call getItems again, and
 * ShopItemsAdapter lays out rows according to the shared Config.VIEW_TYPE.
 */
package com.branotia.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.adapter.FilterAdapter;
import com.branotia.adapter.FilterOptionAdapter;
import com.branotia.config.Config;
import com.branotia.listener.EndlessScrollListener;
import com.branotia.model.Category;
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

/**
 * Built directly with the host NavigationDrawer, which serves as the context for inflation,
 * dialogs, popups and starting activities. Implementing OnClickListener lets the view-type, filter
 * and sort bars share the single onClick switch below.
 */
public class DirectCategoryPProductListing extends Fragment implements OnClickListener{

    private static String TAG = DirectCategoryPProductListing.class.getSimpleName();
    private ListView lvShopItems, lvFilter,lvFilterOption;
    private ProgressBar progressBar;
    private ShopItemsAdapter shopItemsAdapter;
    private LinearLayout LLSort, LLFilter;
    private TextView tvempty;
    private NavigationDrawer context;
    private TextView tvviewType;
    private ImageView IVViewType;
    private LinearLayout LLFooter;
    private PopupWindow pwFilter,pwFilterOption;
    /**
     * Query fragment for the active filter, such as "filter=3,7", set by the filter popup's Apply
     * and Reset buttons. When both fragments are empty the query ends in two bare ampersands, as
     * in ?limit=10&page=1&&.
     */
    private String FiltrUrl = "";
    /**
     * Query fragment for the active sort, such as "order=ASC&sort=price". A new choice replaces
     * the old one, and it survives filter changes because getItems reads both fields on every
     * call.
     */
    private String sortUrl = "";
    
    /**
     * Volley tag shared by the first-page request and every load-more request.
     */
    private String tag_json_Itm_obj = "jobj_itm_req";
    /**
     * Set by each first-page response. The sort dialog only acts while this is true.
     */
    private boolean IsCategoryHaveProduct = false;

    /**
     * Groups in which the user has picked options, kept to one entry per filter_group_id by the
     * option popup's Done handler. FilterAdapter reads it to show the picks, and Apply turns it
     * into FiltrUrl.
     */
    private ArrayList<FilterGroup> Selectedfilter = new ArrayList<FilterGroup>();
    private ArrayList<FilterGroup> SelectedfilterTemp = new ArrayList<FilterGroup>();

    /**
     * Row positions 0 to 5 match the cases of the switch in the sort dialog's click handler, so
     * any change to this order has to be made there as well.
     */
    private String[] Sort_type = { "Price (Low > High)", "Price (High > Low)","Rating (Highest)", "Rating (Lowest)","Recently Added (ASC)",
            "Recently Added (DESC)" };

    private int Current_CategoryID;
    private String CateName;
    private ArrayList<Item> items;
    /**
     * Raw JSON text of the filter groups, taken from ItemsInitiator after each first-page parse.
     */
    private String StringFilterObject;
    private ProgressDialog pDialog;
    /**
     * Page size sent as the limit parameter. loadMore asks for page numbers, so each page holds
     * this many items.
     */
    private static final int limit = 10;

    JSONArray jarray;
    private EndlessScrollListener scrollListener;

    /**
     * Every filter group the server offers for the current result. It is replaced only when a
     * response parses, and row positions in the filter popup index into it.
     */
    ArrayList<FilterGroup> filterGroups = new ArrayList<FilterGroup>();
    ArrayList<Filter> filters = new ArrayList<Filter>();

    /**
     * The category id and title arrive as constructor arguments rather than a Bundle. The progress
     * dialog is prepared here with the loading text and cannot be cancelled.
     */
    public DirectCategoryPProductListing(NavigationDrawer context, int category_id, String name) {
        this.context = context;
        this.Current_CategoryID = category_id;
        CateName = name;
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(context.getResources().getString(R.string.loading));
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"Directcategory page");
        View v = inflater.inflate(R.layout.shop, container, false);

        // Puts the category name in the host's action bar and shows its back icon while this
        // screen is open.
        context.setActionBarTitle(CateName);
        context.setBackIcon(View.VISIBLE);

        progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar);
        lvShopItems = (ListView) v.findViewById(R.id.lvShopItems);
        IVViewType = (ImageView) v.findViewById(R.id.iv_view_type);
        tvviewType = (TextView) v.findViewById(R.id.tv_list);
        tvempty = (TextView) v.findViewById(R.id.empty);
        LLFooter = (LinearLayout) v.findViewById(R.id.footer_layout);
        LLSort = (LinearLayout) v.findViewById(R.id.ll_sort);
        LLFilter = (LinearLayout) v.findViewById(R.id.ll_filter);

        // Config.VIEW_TYPE is read through the class, so the mode is shared by every screen that
        // uses it and persists between instances of this fragment.
        if (Config.VIEW_TYPE == Config.GRIDVIEW) {
            IVViewType.setImageResource(R.drawable.ic_gridview);
        } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
            IVViewType.setImageResource(R.drawable.ic_list);
        }

        // items is null only before the first load. When the view is built again for the same
        // fragment instance, the existing list, adapter and scroll listener are reused and nothing
        // is fetched. Failures are only logged.
        try {
            if (items == null) {
                getItems(Current_CategoryID);
            } else {
                initListview();
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception :: " + e.toString());
        }

        v.findViewById(R.id.ll_view_type).setOnClickListener(this);
        v.findViewById(R.id.ll_filter).setOnClickListener(this);
        v.findViewById(R.id.ll_sort).setOnClickListener(this);

        return v;
    }


    /**
     * Requires items to be non-null. When the earlier load returned products, this gives the newly
     * inflated list view the existing adapter and endless scroll listener.
     */
    private void initListview() {
        if (items.size() == 0) {
            lvShopItems.setEmptyView(tvempty);
            lvShopItems.setAdapter(null);
        } else {
            // The new view gets the bars and the paging listener of the loaded list back.
            LLFilter.setVisibility(View.VISIBLE);
            LLSort.setVisibility(View.VISIBLE);
            lvShopItems.setAdapter(shopItemsAdapter);
            lvShopItems.setOnScrollListener(scrollListener);
        }
    }

    

    /**
     * Always asks for page 1 and, on success, replaces items with a new list and builds a new
     * adapter. It is called on first display, after Apply or Reset in the filter popup, after a
     * sort choice, and from the filter bar when filterGroups is null.
     */
    private void getItems(int categoryId) {
        progressBar.setVisibility(View.VISIBLE);

        // With sortUrl "order=ASC&sort=price" and FiltrUrl "filter=3,7", this gives
        // "?limit=10&page=1&order=ASC&sort=price&filter=3,7".
        String params = "?limit="+limit+"&page=1&" + sortUrl+"&"+ FiltrUrl;

        Log.d(TAG, "GetItem URL :: " + categoryId + " " + params);

        // The category id is appended straight to Const.URL_CATEGORY, followed by the query.
        // Volley calls both listeners on the main thread, so they can update views directly.
        StringRequest jsonObjItemReq = new StringRequest(Method.GET,
                Const.URL_CATEGORY + categoryId + params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
			progressBar.setVisibility(View.GONE);
                        if (response != null) {
                            ItemsInitiator itemInit = new ItemsInitiator();
                            Log.d(TAG, "response :: " + response);
                            // Assigns a new list rather than filling the old one. The adapter
                            // created below keeps this same list object, so items that loadMore
                            // appends later appear in it.
                            items = itemInit.getItems(response, "category");
                            StringFilterObject = itemInit.StringFilterObject;
                            
                        try{
				ObjectMapper objectMapper = new ObjectMapper();
				// The text must parse as a JSON array. If it does not, or if Jackson fails,
				// filterGroups keeps its earlier value.
				jarray= new JSONArray(StringFilterObject);                               
				// Because generic types are erased at runtime, the element type is passed through
				// the type factory so Jackson builds FilterGroup objects rather than maps.
				filterGroups =objectMapper.readValue(jarray.toString(),objectMapper.getTypeFactory().constructCollectionType(List.class, FilterGroup.class));
			} catch (Exception e) {
				// Filter data that cannot be read keeps the earlier filter groups; the products
				// are still shown below.
				Log.d(TAG,"Exception "+e.toString());
			}
			try {
                             
                             // An empty page clears the adapter and shows the empty text. The flag
                             // is left false, so the sort dialog ignores choices until products
                             // exist.
                             if (items.size() == 0) {
                                lvShopItems.setAdapter(null);
                                lvShopItems.setEmptyView(tvempty);
                                progressBar.setVisibility(View.GONE);
                                IsCategoryHaveProduct = false;
                            	} else {
                                IsCategoryHaveProduct = true;
                                LLFilter.setVisibility(View.VISIBLE);
                                LLSort.setVisibility(View.VISIBLE);
                                lvShopItems.setEmptyView(tvempty);
                                // The second argument is not stored by the constructor, so rows
                                // are always built from items.
                                shopItemsAdapter = new ShopItemsAdapter(items, false);
                                lvShopItems.setAdapter(shopItemsAdapter);

                                // Kept in scrollListener so initListview can attach the same
                                // listener, with its scroll state, to a list view built later.
                                lvShopItems.setOnScrollListener(scrollListener = new EndlessScrollListener(LLFooter) {
                                	// Holds the footer's state: 3 at the start, so the first
                                	// scroll in either direction animates; 1 after a hide; and
                                	// LinearLayout.VISIBLE (0) after a show. For example, a scroll
                                	// down from 3 hides the footer and stores 1, further downward
                                	// scrolls do nothing, and the next upward scroll, with 1 not
                                	// equal to 0, shows it and stores 0.
                                	private int ScrollType = 3;
                			// Starts at 0, so the first move away from the top counts as a
                			// downward scroll.
                			private int mLastFirstVisibleItem;
						TranslateAnimation translateAnimationHideFooter;
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
							// A first visible position greater than the previous one means the
							// list moved toward later rows. A smaller one means it moved back, and
							// an equal one leaves ScrollType and the footer unchanged.
							int currentFirstVisibleItem = lvShopItems.getFirstVisiblePosition();
							TranslateAnimation translateAnimationShowFooter;
							if (currentFirstVisibleItem > mLastFirstVisibleItem) {
								if (ScrollType != 1) {
									Log.d(TAG, "Scrolling down");
									// Moves the footer from its place down by its own full height
									// over 500 ms.
									translateAnimationHideFooter = new TranslateAnimation(
											Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
											Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
									translateAnimationHideFooter.setDuration(500);
									LLFooter.startAnimation(translateAnimationHideFooter);
									translateAnimationHideFooter.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}

										@Override
										public void onAnimationRepeat(Animation animation) {
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											// A TranslateAnimation does not move the view for
											// good. Without GONE at the end, the footer would jump
											// back into place once the animation finished.
											LLFooter.setVisibility(LinearLayout.GONE);
										}
									});
								}
								// ITEM SCROLLED UP
								ScrollType = 1;

							} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
								if (ScrollType != LinearLayout.VISIBLE) {
									Log.d(TAG, "Scrolling up");
									Log.d(TAG, "Scrolling down");
									// The reverse of the hide animation: it moves from one footer
									// height below back to its place.
									translateAnimationShowFooter = new TranslateAnimation(
											Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
											Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
									translateAnimationShowFooter.setDuration(500);
									LLFooter.startAnimation(translateAnimationShowFooter);
									translateAnimationShowFooter.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}

										@Override
										public void onAnimationRepeat(Animation animation) {
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											// Makes the footer visible again once the slide-in
											// ends.
											LLFooter.setVisibility(LinearLayout.VISIBLE);
										}
									});

								}
								// ITEM SCROLLED DOWN
								ScrollType = LinearLayout.VISIBLE;
							}

							// Stored after both branches so the next onScroll call compares
							// against this position.
							mLastFirstVisibleItem = currentFirstVisibleItem;

						}
                                    
                                    @Override
                                    public void onLoadMore(int page,int totalItemsCount) {
                                        Log.d(TAG,"load more method"+ totalItemsCount);
                                        loadMore(page);
                                    }
                                });
                            }


				
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG,"Exception "+e.toString());
			}
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the empty text is shown and items, the adapter and
                        // filterGroups are left as they were.
                        Log.d(TAG, "1Error: " + error.getMessage());
                        progressBar.setVisibility(View.GONE);
                        lvShopItems.setEmptyView(tvempty);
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_Itm_obj);
    }
//Loading of product Items(10 by 10) when page is scrolled upto bottom  
	private void loadMore(int page) {
            // Uses the same sort and filter as the first page, so page 2 continues the same
            // ordered and filtered result, for example "?limit=10&page=2&order=DESC&sort=rating&".
            String params = "?limit="+limit+"&page="+page+"&" + sortUrl+"&"+FiltrUrl;
            StringRequest jsonObjItemReq = new StringRequest(Method.GET,
                    Const.URL_CATEGORY + Current_CategoryID + params, new Response.Listener<String>() {
 
                        @Override
                        public void onResponse(String response) {
                            ItemsInitiator itemInit = new ItemsInitiator();
			   // Only the products are used from this response; the filter data is not read here.
			   ArrayList<Item> temp_items = itemInit.getItems(response, "category");
                            for(Item item:temp_items){
                                Log.d("more Load",""+item.name);
                            }
                            // items is the list the adapter holds, so appending here is what makes
                            // the new rows appear.
                            items.addAll(temp_items);
                            Log.d(TAG, "Size::" + items.size());
                            // The adapter's size field must match items.size(), because
                            // getGridView uses it to find the odd last item. Its row count is
                            // taken from items directly.
                            shopItemsAdapter.updateSize(items.size());
                            shopItemsAdapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
 
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed page is only logged, and no item is added for it.
                            Log.d(TAG, "1Error: " + error.getMessage());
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
 
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_Itm_obj);
	
	}

    

    

    /**
     * Builds a new full-screen popup on each call. Its group list is drawn by FilterAdapter from
     * filterGroups, with Selectedfilter supplying what is already picked.
     */
    private void initPopupwindow() {

        
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.product_filtergroup_view, null);
        
        Log.d(TAG, "Initpopup window");

        pwFilter = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pwFilter.setFocusable(true);
        
	lvFilter = (ListView) layout.findViewById(R.id.lv_filter);
        lvFilter.setAdapter(new FilterAdapter(context, filterGroups, Selectedfilter));
        lvFilter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was given filterGroups, so the clicked position indexes that list
                // directly.
                iniFilterOptionPopupWindow(filterGroups.get(position));
            }
        });
        pwFilter.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pwFilter.setOutsideTouchable(false);
        layout.findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pwFilter.dismiss();
            }
        });

        layout.findViewById(R.id.tv_apply_filter).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // For picked options with ids 3 and 7 the loop builds "filter=3,7," and the cut
                // below removes the last character, giving "filter=3,7". With nothing picked, the
                // cut removes the "=" and FiltrUrl becomes "filter".
                String strAppendUrl = "filter=";
                for (FilterGroup fg : Selectedfilter) {
                    Log.d(TAG, "FGName: " + fg.name);
                    for (Filter f : fg.filter) {
                        Log.d(TAG, "FName: " + f.name);
                        strAppendUrl += f.filter_id + ",";
                    }
                }
                strAppendUrl = strAppendUrl.substring(0, strAppendUrl.length() - 1);
                FiltrUrl = strAppendUrl;
                pwFilter.dismiss();
                // Reloads from page 1 so the list and filter groups come from the filtered result.
                getItems(Current_CategoryID);
            }
        });

        layout.findViewById(R.id.tv_reset).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears both the picks and the query fragment. sortUrl is kept, so the reload
                // uses the current sort order.
                Selectedfilter.clear();
                FiltrUrl = "";
                pwFilter.dismiss();
                getItems(Current_CategoryID);
            }
        });
        // Anchored to the footer's window, so the footer must be attached to a window when the
        // filter bar is clicked.
        pwFilter.showAtLocation(LLFooter, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens a second full-screen popup with the options of one group, pre-checked from that
     * group's entry in Selectedfilter if it has one.
     */
    private void iniFilterOptionPopupWindow(final FilterGroup selectedGroup) {
        Log.d("","enter in initfilterpopupwindow2");
	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.shop_categories, null);

        pwFilterOption = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        pwFilterOption.setFocusable(true);

        final TextView cancel = (TextView) layout.findViewById(R.id.actionbar_cancel);
        final TextView done = (TextView) layout.findViewById(R.id.actionbar_done);
       

        lvFilterOption = (ListView) layout.findViewById(R.id.lvShopItems);

        // Stays empty when the group has no entry. Otherwise it becomes the stored group's own
        // list, not a copy, so any change FilterOptionAdapter makes to it reaches Selectedfilter
        // even without Done.
        ArrayList<Filter> UserselectedFilter = new ArrayList<Filter>();

        for (FilterGroup f : Selectedfilter) {
            if (f.filter_group_id == selectedGroup.filter_group_id) {
                UserselectedFilter = f.filter;
                break;
            }
        }

        final FilterOptionAdapter fgAdapter = new FilterOptionAdapter(context, selectedGroup, UserselectedFilter);
        lvFilterOption.setAdapter(fgAdapter);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pwFilterOption.dismiss();

                // Rebuilds the group list so its rows reflect Selectedfilter as it is now.
                lvFilter.setAdapter(new FilterAdapter(context, filterGroups, Selectedfilter));
            }
        });

        done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pwFilterOption.dismiss();

                // Works on a copy and breaks right after remove. The break stops the loop before
                // the iterator can see the change, and the new list is put in place only once the
                // entry is built.
                ArrayList<FilterGroup> fgs = new ArrayList<FilterGroup>(Selectedfilter);
                for (FilterGroup fg : fgs) {
                    if (fg.filter_group_id == selectedGroup.filter_group_id) {
                        fgs.remove(fg);
                        break;
                    }
                }

                // The replacement entry takes the adapter's selectedFilters and goes to the end of
                // the list. A group with no options ticked still gets an entry, which then adds no
                // ids when Apply runs.
                FilterGroup fg = new FilterGroup();
                fg.filter = fgAdapter.selectedFilters;
                fg.filter_group_id = selectedGroup.filter_group_id;
                fg.name = selectedGroup.name;

                fgs.add(fg);

                // The old FilterAdapter still holds the previous list object, which is why a new
                // adapter is set on the next line.
                Selectedfilter = fgs;

                lvFilter.setAdapter(new FilterAdapter(context, filterGroups, Selectedfilter));

            }
        });

        pwFilterOption.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pwFilterOption.setOutsideTouchable(false);

        pwFilterOption.showAtLocation(LLFooter, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_view_type:
                // Acts only when rows exist. It flips the shared mode, and notifyDataSetChanged
                // makes getCount and getView read it again; seven products become 4 grid rows or 7
                // list rows.
                if (shopItemsAdapter != null && shopItemsAdapter.getCount() != 0) {
                    if (Config.VIEW_TYPE == Config.GRIDVIEW) {
                        Config.VIEW_TYPE = Config.LISTVIEW;
                        IVViewType.setImageResource(R.drawable.ic_gridview);
                        tvviewType.setText(getResources().getString(R.string.grid));
                    } else {
                        Config.VIEW_TYPE = Config.GRIDVIEW;
                        IVViewType.setImageResource(R.drawable.ic_list);
                        tvviewType.setText(getResources().getString(R.string.list));
                    }
                    shopItemsAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.ll_sort:
		// Uses a full-height dialog whose layout contains a plain list, filled here with the
		// Sort_type labels.
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.setContentView(R.layout.view_product_color_popup);
			ListView lvColor = (ListView) dialog.findViewById(R.id.lvColorPopup_color);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Sort_type);
			lvColor.setAdapter(adapter);
			lvColor.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

					// With no products, a choice only closes the dialog. Otherwise it sets sortUrl
					// and reloads page 1.
					if (IsCategoryHaveProduct) {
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

						}
						sortUrl = params;
                                	getItems(Current_CategoryID);
					
			}
				dialog.dismiss();
				}
				});
				dialog.show();
				break;
			case R.id.ll_filter:
				// If filterGroups is null, a new page-1 load is started instead of opening the
				// popup.
				if(filterGroups != null){
				initPopupwindow();
				}
				else{
				getItems(Current_CategoryID);
				}
				break;
			}
		}

	/**
	 * Holds the same list object as the fragment's items. In grid mode each row shows two
	 * products, and in list mode each row shows one.
	 */
	private class ShopItemsAdapter extends BaseAdapter {
		ArrayList<Category> category_items;
		ArrayList<Item> items;
		/**
		 * Product count kept by updateSize, used by the grid to detect an unpaired last product.
		 */
		int size;
		boolean isCategory = false;

		public ShopItemsAdapter(ArrayList<Item> items, boolean isCategory) {
			this.items = items;
			this.size = items.size();
		}

		@Override
		public boolean isEmpty() {
			return super.isEmpty();
		}

		@Override
		public int getCount() {
			// Grid rows are half the count, rounded up: 7 products give 7 / 2 + 1 = 4 rows and 6
			// give 3. If VIEW_TYPE matches neither mode, 0 is returned.
			if (Config.VIEW_TYPE == Config.GRIDVIEW) {
				if (!isCategory) {
					return (items.size() % 2 == 1) ? (items.size() / 2 + 1) : items.size() / 2;
				} else {
					return (category_items.size() % 2 == 1) ? (category_items.size() / 2 + 1)
							: category_items.size() / 2;
				}
			} else if (Config.VIEW_TYPE == Config.LISTVIEW) {
				if (!isCategory) {
					return items.size();
				} else {
					return category_items.size();
				}
			}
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
			// convertView is ignored, so each call inflates a new row. The first row has its
			// padding cleared in both modes.
			View v = null;
			if (Config.VIEW_TYPE == Config.GRIDVIEW) {
				v = getGridView(position, convertView, parent);
				if (position == 0) {
					v.setPadding(0, 0, 0, 0);
				}
			} else if (Config.VIEW_TYPE == Config.LISTVIEW) {
				v = getListView(position, convertView, parent);
				if (position == 0) {
					v.setPadding(0, 0, 0, 0);
				}
			}
			return v;
		}

		/**
		 * Row p shows product 2p in the left cell and product 2p+1 in the right cell.
		 */
		private View getGridView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View v = inflater.inflate(R.layout.shop_single_item_gridview3, null, false);

			final LinearLayout llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
			final TextView tvName1 = (TextView) v.findViewById(R.id.tvshop_single_name1);
			final TextView tvPrice1 = (TextView) v.findViewById(R.id.tvshop_single_price1);
			TextView tvspPrice1 = (TextView) v.findViewById(R.id.tvshop_single_dprice1);

			final ImageView ivImage1 = (ImageView) v.findViewById(R.id.ivshop_single_image1);

			final LinearLayout llSingleItemCol2 = (LinearLayout) v.findViewById(R.id.llsingle_item_col2);
			final ImageView ivImage2 = (ImageView) v.findViewById(R.id.ivshop_single_image2);
			final TextView tvName2 = (TextView) v.findViewById(R.id.tvshop_single_name2);
			final TextView tvPrice2 = (TextView) v.findViewById(R.id.tvshop_single_price2);
			TextView tvspPrice2 = (TextView) v.findViewById(R.id.tvshop_single_dprice2);

			llSingleItemCol1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the ids and names of every loaded product, along with the clicked
					// product's index, to a new NavigationDrawer opened in pager mode. The left
					// cell of row 3 gives index 6.
					int[] productIdArray = new int[items.size()];
					String[] productNameArray = new String[items.size()];
					for (int i = 0; i < items.size(); i++) {
						productIdArray[i] = items.get(i).product_id;
						productNameArray[i] = items.get(i).name;
					}

 					Intent intent = new Intent(context, NavigationDrawer.class);
					Bundle b = new Bundle();
					b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
					b.putInt("SelectedProductPage", position * 2);
					b.putIntArray("ProductIdArray", productIdArray);
					b.putStringArray("ProductNameArray", productNameArray);
					intent.putExtras(b);
					context.startActivity(intent);
					}
				});

			String image_name1 = null;
			if (!isCategory) {
				String name = items.get(position * 2).name;
				tvName1.setText(name);
				String description = items.get(position * 2).description;
				
				tvPrice1.setText(items.get(position * 2).price);

				image_name1 = items.get(position * 2).thumb_image;
				
				// When there is a special price, it becomes the main price and the regular price
				// is shown struck through beside it.
				if (items.get(position * 2).special != null) {
					tvPrice1.setText(items.get(position * 2).special);
					
					tvspPrice1.setText(items.get(position * 2).price);
					tvspPrice1.setPaintFlags(tvspPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					tvspPrice1.setVisibility(View.VISIBLE);
				}
			} else{
				String name = category_items.get(position * 2).name;
				tvName1.setText(name);

				image_name1 = category_items.get(position * 2).image_full;

				tvPrice1.setVisibility(View.GONE);
				tvPrice2.setVisibility(View.GONE);
			} 

			// Volley's ImageLoader may call onResponse right away with no bitmap before the
			// download finishes, which is why the bitmap is checked before it is set.
			if (image_name1 != null) {
				ImageLoader imageLoader = AppController.getInstance().getImageLoader();
				imageLoader.get(image_name1, new ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							ivImage1.setImageBitmap(response.getBitmap());
						}
					}
				});
			}

			String image_name2 = null;
			// The right cell is filled unless 2p+1 equals size. With 7 products, row 3 gives 2 * 3
			// + 1 = 7, so only its left cell is filled.
			if (position * 2 + 1 != size) {
				Log.d(TAG, "size :" + size);

				if (!isCategory) {
					String name = items.get(position * 2 + 1).name;
					tvName2.setText(name);
					String description = items.get(position * 2 + 1).description;
					tvPrice2.setText(items.get(position * 2 + 1).price);
					image_name2 = items.get(position * 2 + 1).thumb_image;
					if (items.get(position * 2 + 1).special != null) {
						tvPrice2.setText(items.get(position * 2 + 1).special);
						tvspPrice2.setText(items.get(position * 2 + 1).price);
						tvspPrice2.setPaintFlags(tvspPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						tvspPrice2.setVisibility(View.VISIBLE);
					} 
				} else {
					String name = category_items.get(position * 2 + 1).name;
					tvName2.setText(name);

					image_name2 = category_items.get(position * 2 + 1).image_full;
				} 

				if (image_name2 != null) {
					ImageLoader imageLoader = AppController.getInstance().getImageLoader();
					imageLoader.get(image_name2, new ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, "Image Load Error: " + error.getMessage());
						}

						@Override
						public void onResponse(ImageContainer response, boolean isImmediate) {
							if (response.getBitmap() != null) {
								ivImage2.setImageBitmap(response.getBitmap());
							}
						}
					});
				}

				llSingleItemCol2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int[] productIdArray = new int[items.size()];
						String[] productNameArray = new String[items.size()];
						for (int i = 0; i < items.size(); i++) {
							productIdArray[i] = items.get(i).product_id;
							productNameArray[i] = items.get(i).name;
						}

						Intent intent = new Intent(context, NavigationDrawer.class);
						Bundle b = new Bundle();
						b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
						// The right cell opens the pager at the odd index, such as 7 for row 3.
						b.putInt("SelectedProductPage", position * 2 + 1);
						b.putIntArray("ProductIdArray", productIdArray);
						b.putStringArray("ProductNameArray", productNameArray);
						intent.putExtras(b);
						context.startActivity(intent);

					}
				});
			}
			
			// Hides the right cell of the last row when the count is odd: with size 7, row 7 / 2 =
			// 3 is hidden. INVISIBLE rather than GONE keeps the left cell at the width it has in
			// the other rows.
			if (position == size / 2 && size % 2 == 1) {
				llSingleItemCol2.setVisibility(View.INVISIBLE);
			}
			return v;

		}

		/**
		 * One product per row, at the same index as the position. A special price replaces the
		 * regular price, and the regular price is not shown.
		 */
		private View getListView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View v = inflater.inflate(R.layout.shop_single_item_listview, null, false);

			LinearLayout llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
			final ImageView ivImage1 = (ImageView) v.findViewById(R.id.ivshop_single_image1);
			TextView tvName1 = (TextView) v.findViewById(R.id.tvshop_single_name1);
			TextView tvPrice1 = (TextView) v.findViewById(R.id.tvshop_single_price1);

			llSingleItemCol1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int[] productIdArray = new int[items.size()];
					String[] productNameArray = new String[items.size()];
					for (int i = 0; i < items.size(); i++) {
						productIdArray[i] = items.get(i).product_id;
						productNameArray[i] = items.get(i).name;
					}

					Intent intent = new Intent(context, NavigationDrawer.class);
					Bundle b = new Bundle();
					b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
					// In list mode the row position is itself the product's index in the arrays
					// sent to the pager.
					b.putInt("SelectedProductPage", position);
					b.putIntArray("ProductIdArray", productIdArray);
					b.putStringArray("ProductNameArray", productNameArray);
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
 				
				if (items.get(position).special != null) {
					tvPrice1.setText(items.get(position).special);
				} 
			} else {
				String name = category_items.get(position).name;
				tvName1.setText(name);

				image_name1 = category_items.get(position).image_full;

				tvPrice1.setVisibility(View.GONE);
			} 

			if (image_name1 != null) {
				ImageLoader imageLoader = AppController.getInstance().getImageLoader();
				imageLoader.get(image_name1, new ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {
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
