/*
 * Shows one category's products as a paged list or two-column grid, with sort and filter controls
 * that rebuild the server query. getItems fetches page 1 and replaces the item list, adapter and
 * scroll listener. loadMore appends later pages to that same list. The sort dialog writes sortUrl,
 * the filter popups write Selectedfilter and then FiltrUrl, and each change reloads from page 1
 * through getItems. Every request sends the page size, page number, sortUrl and FiltrUrl, so pages
 * fetched later keep the current sort and filter. ShopItemsAdapter reads the static
 * Config.VIEW_TYPE on every call to decide between one item per row and two.
 */
package com.branotia.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.JSONParser.ItemsInitiator;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.ShopActivity;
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

/**
 * The fragment's fields form the state shared by the callbacks below: the loaded items, the
 * current sort and filter query fragments, the parsed filter groups and the user's selections.
 */
public class ShoapItem1 extends Fragment implements View.OnClickListener {
  /**
   * Page size sent as the limit parameter on every request.
   */
  private static final int limit = 10;
  /**
   * Log tag taken from ShopActivity's simple name, so this fragment's log lines appear under that
   * class's name.
   */
  private static String TAG = ShopActivity.class.getSimpleName();
  private ListView lvShopItems;
  private ArrayList<Item> items;
  private ProgressDialog pDialog;
  private LinearLayout LLViewType, LLSort, LLFilter, LLFooter;

  private String Current_CategoryID;
  private String cateName;
  private NavigationDrawer context;
  private TextView tvViewType, tvEmpty, tvFilter;
  private ImageView IVViewType;
  private ProgressBar progressBar;
  /**
   * The label order must match the positions in the sort dialog's switch in onClick: position 0 is
   * price ascending and position 5 is date added descending.
   */
  private String[] Sort_type = { "Price (Low > High)", "Price (High > Low)", "Rating (Highest)",
      "Rating (Lowest)", "Recently Added (ASC)", "Recently Added (DESC)" };
  private PopupWindow pwFilter, pwFilterOption;
  private ListView lvFilter, lvFilterOption;
  /**
   * Set from the last page-1 response. While false, the sort dialog changes nothing and the
   * load-more callback fetches nothing.
   */
  private boolean IsCategoryHaveProduct = false;
  /**
   * Tag under which getItems and loadMore add their requests to the shared queue.
   */
  private String tag_json_Itm_obj = "jobj_itm_req";
  /**
   * Query fragments added to every request; both start empty, so the first load is unsorted and
   * unfiltered.
   */
  private String FiltrUrl = "", sortUrl = "";
  private View LLHeader;
  private ShopItemsAdapter shopItemsAdapter;
  /**
   * Raw filter JSON taken from the parser after each page-1 response and parsed into filterGroups.
   */
  private String StringFilterObject;
  /**
   * Intermediate JSON array built from StringFilterObject before it is mapped to FilterGroup
   * objects.
   */
  JSONArray jarray;
  /**
   * All filter groups offered by the server for this category, rebuilt on each successful page-1
   * parse; the filter list popup displays it.
   */
  ArrayList<FilterGroup> filterGroups = new ArrayList<>();
  ArrayList<Filter> filters = new ArrayList<>();
  /**
   * The user's chosen options, holding at most one FilterGroup per filter_group_id; the option
   * popup's done handler replaces this reference, and the apply handler reads it when clicked.
   */
  private ArrayList<FilterGroup> Selectedfilter = new ArrayList<>();

  /**
   * The hosting NavigationDrawer is kept to set the title and back icon, to read assets and system
   * services, and to start the product pager.
   */
  public ShoapItem1(NavigationDrawer context, String Current_CategoryID, String name) {
    this.context = context;
    this.Current_CategoryID = Current_CategoryID;
    this.cateName = name;
  }

  /**
   * Sets up the action bar, finds the views, starts the first fetch and wires the toggle, sort and
   * filter buttons. The fetch runs asynchronously, so the listeners attached after it are in place
   * before its response is handled.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.context.setBackIcon(View.VISIBLE);
    // Falls back to the app name when no category name was passed.
    if (this.cateName != null)
      this.context.setActionBarTitle(this.cateName);
    else
      this.context.setActionBarTitle(getResources().getString(R.string.app_name));
    Log.d(TAG, "OnCreate Shoap Activity");
    View v = inflater.inflate(R.layout.shop, container, false);
    this.pDialog = new ProgressDialog(this.context);
    this.pDialog.setMessage(getResources().getString(R.string.loading));
    this.pDialog.setCancelable(false);
    this.progressBar = ((ProgressBar) v.findViewById(R.id.ProgressBar));
    Log.d(TAG, "listview");
    this.lvShopItems = ((ListView) v.findViewById(R.id.lvShopItems));
    this.progressBar = ((ProgressBar) v.findViewById(R.id.ProgressBar));
    this.LLViewType = ((LinearLayout) v.findViewById(R.id.ll_view_type));
    this.LLFooter = ((LinearLayout) v.findViewById(R.id.footer_layout));
    this.LLSort = ((LinearLayout) v.findViewById(R.id.ll_sort));
    this.LLFilter = ((LinearLayout) v.findViewById(R.id.ll_filter));
    this.IVViewType = ((ImageView) v.findViewById(R.id.iv_view_type));
    this.tvViewType = ((TextView) v.findViewById(R.id.tv_list));
    this.tvEmpty = ((TextView) v.findViewById(R.id.empty));
    // The icon shows the mode the toggle would switch to: in grid mode it shows the list icon.
    if (Config.VIEW_TYPE == Config.GRIDVIEW)
      this.IVViewType.setImageResource(R.drawable.ic_list);
    else if (Config.VIEW_TYPE == Config.LISTVIEW) {
      this.IVViewType.setImageResource(R.drawable.ic_gridview);
    }
    v.findViewById(R.id.ll_view_type).setOnClickListener(this);
    v.findViewById(R.id.ll_sort).setVisibility(View.VISIBLE);
    v.findViewById(R.id.ll_filter).setVisibility(View.VISIBLE);
    // Loads page 1 for the category with the current, initially empty, sort and filter strings.
    getItems(this.Current_CategoryID);

    // replaces the fragment-wide click handler set above for the view type toggle
    this.LLViewType.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Toggling does nothing until an adapter with at least one row exists.
        boolean isNotNull = (ShoapItem1.this.shopItemsAdapter != null) && (ShoapItem1.this.shopItemsAdapter.getCount() != 0);
        if (isNotNull) {
          if (Config.VIEW_TYPE == Config.GRIDVIEW) {
            // Config.VIEW_TYPE is static, so the chosen mode outlives this fragment.
            Config.VIEW_TYPE = Config.LISTVIEW;
            ShoapItem1.this.IVViewType.setImageResource(R.drawable.ic_gridview);
            ShoapItem1.this.tvViewType.setText(ShoapItem1.this.getResources().getString(R.string.grid));
          } else {
            Config.VIEW_TYPE = Config.GRIDVIEW;
            ShoapItem1.this.IVViewType.setImageResource(R.drawable.ic_list);
            ShoapItem1.this.tvViewType.setText(ShoapItem1.this.getResources().getString(R.string.list));
          }
          // Makes the list ask getCount and getView again, which switch between one item per row
          // and two per row.
          ShoapItem1.this.shopItemsAdapter.notifyDataSetChanged();
        }
      }
    });
    this.LLSort.setOnClickListener(this);
    this.LLFilter.setOnClickListener(this);

    Log.d(TAG, "oncreate completed");
    return v;
  }

  /**
   * Loads page 1 and rebuilds everything from it: items, filter groups, product flag, adapter and
   * scroll listener. Sort, filter and onActivityResult all call it, so any change restarts paging.
   */
  private void getItems(String Category_id) {
    // With sortUrl "order=ASC&sort=price" and FiltrUrl empty, params is
    // "?limit=10&page=1&order=ASC&sort=price&", appended to Const.URL_CATEGORY plus the category
    // id.
    String params = "?limit=" + limit + "&page=1&" + this.sortUrl + "&" + this.FiltrUrl;

    Log.d(TAG, "GetItem Method call  URL :: " + Const.URL_CATEGORY + Category_id + params);

    this.progressBar.setVisibility(View.VISIBLE);

    // The request shares tag_json_Itm_obj with loadMore, so the queue can cancel both kinds
    // together by that tag.
    StringRequest jsonObjItemReq = new StringRequest(Request.Method.GET, Const.URL_CATEGORY + Category_id + params, new Response.Listener<String>()
    {
      public void onResponse(String response) {
        ShoapItem1.this.progressBar.setVisibility(View.GONE);
        ItemsInitiator itemInit = new ItemsInitiator();
        Log.d(ShoapItem1.TAG, "response  getItem items :: " + response);

        // Replaces the item list outright, so items from earlier pages or an older query are
        // dropped.
        ShoapItem1.this.items = itemInit.getItems(response, "category");
        // Read from the same ItemsInitiator instance right after parsing, so it belongs to this
        // response.
        ShoapItem1.this.StringFilterObject = itemInit.StringFilterObject;
        // Filter parsing sits in its own try, so a malformed or missing filter object is only
        // logged. The products still display, and filterGroups keeps its previous value.
        try {
          ObjectMapper objectMapper = new ObjectMapper();
          ShoapItem1.this.jarray = new JSONArray(ShoapItem1.this.StringFilterObject);
          // Jackson maps the array text to a List of FilterGroup via a collection type built from
          // the type factory.
          ShoapItem1.this.filterGroups = objectMapper.readValue(ShoapItem1.this.jarray.toString(), objectMapper.getTypeFactory().constructCollectionType(List.class, FilterGroup.class));

          Log.d(ShoapItem1.TAG, "filter Group size " + ShoapItem1.this.filterGroups.size());
        }
        catch (Exception e) {
          e.printStackTrace();
          Log.d(ShoapItem1.TAG, "Exception " + e.toString());
        }
        // An empty page 1 removes the adapter and shows the empty text; clearing the product flag
        // also blocks sorting and load-more.
        if (ShoapItem1.this.items.size() == 0) {
          ShoapItem1.this.lvShopItems.setAdapter(null);
          ShoapItem1.this.lvShopItems.setEmptyView(ShoapItem1.this.tvEmpty);
          ShoapItem1.this.IsCategoryHaveProduct = false;
        }
        else {
          ShoapItem1.this.IsCategoryHaveProduct = true;
          ShoapItem1.this.LLFilter.setVisibility(View.VISIBLE);
          ShoapItem1.this.LLSort.setVisibility(View.VISIBLE);
          // The adapter gets the same ArrayList object as the fragment, so items that loadMore
          // appends later become visible to it.
          ShoapItem1.this.shopItemsAdapter = new ShopItemsAdapter(ShoapItem1.this.items);
          ShoapItem1.this.lvShopItems.setAdapter(ShoapItem1.this.shopItemsAdapter);

          ShoapItem1.this.lvShopItems
            .setOnScrollListener(new AbsListView.OnScrollListener()
            {
              private int ScrollType = 3;

              private int mLastFirstVisibleItem;

              public void onScrollStateChanged(AbsListView view, int scrollState)
              {
              }

              public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int currentFirstVisibleItem = ShoapItem1.this.lvShopItems.getFirstVisiblePosition();
                if (currentFirstVisibleItem > this.mLastFirstVisibleItem) {
                  if (this.ScrollType != 1)
                  {
                    Log.d(ShoapItem1.TAG, "Scrolling down");
                    // The footer slides from its own top (0.0) down by one full own height (1.0),
                    // i.e. out of view, over 500 ms.
                    TranslateAnimation translateAnimationHideFooter = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);

                    translateAnimationHideFooter.setDuration(500L);
                    ShoapItem1.this.LLFooter.startAnimation(translateAnimationHideFooter);

                    translateAnimationHideFooter.setAnimationListener(new Animation.AnimationListener() {
                      public void onAnimationStart(Animation animation) {
                      }
                      public void onAnimationRepeat(Animation animation) {
                      }
                      public void onAnimationEnd(Animation animation) {
                        ShoapItem1.this.LLFooter.setVisibility(View.GONE);
                      }
                    });
                    TranslateAnimation translateAnimationHideHeader = new TranslateAnimation(0.0F, 0.0F, ShoapItem1.this.LLHeader.getTop(), ShoapItem1.this.LLHeader.getTop() - ShoapItem1.this.LLHeader.getHeight());

                    translateAnimationHideHeader.setDuration(500L);
                    ShoapItem1.this.LLHeader.startAnimation(translateAnimationHideHeader);

                    translateAnimationHideHeader.setAnimationListener(new Animation.AnimationListener()
                    {
                      public void onAnimationStart(Animation animation) {
                      }

                      public void onAnimationRepeat(Animation animation) {
                      }

                      public void onAnimationEnd(Animation animation) {
                        ShoapItem1.this.LLHeader.setVisibility(View.GONE);
                      }
                    });
                  }
                  this.ScrollType = 1;
                } else if (currentFirstVisibleItem < this.mLastFirstVisibleItem) {
                  if (this.ScrollType != 0) {
                    Log.d(ShoapItem1.TAG, "Scrolling up");
                    Log.d(ShoapItem1.TAG, "Scrolling down");
                    TranslateAnimation translateAnimationShowFooter = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);

                    translateAnimationShowFooter.setDuration(500L);
                    ShoapItem1.this.LLFooter.startAnimation(translateAnimationShowFooter);

                    translateAnimationShowFooter.setAnimationListener(new Animation.AnimationListener() {
                      public void onAnimationStart(Animation animation) {
                      }
                      public void onAnimationRepeat(Animation animation) {
                      }
                      public void onAnimationEnd(Animation animation) {
                        ShoapItem1.this.LLFooter.setVisibility(View.VISIBLE);
                      }
                    });
                    TranslateAnimation translateAnimationShowHeader = new TranslateAnimation(0.0F, 0.0F, ShoapItem1.this.LLHeader.getTop() - ShoapItem1.this.LLHeader.getHeight(), ShoapItem1.this.LLHeader.getTop());

                    translateAnimationShowHeader.setDuration(500L);
                    ShoapItem1.this.LLHeader.startAnimation(translateAnimationShowHeader);

                    translateAnimationShowHeader.setAnimationListener(new Animation.AnimationListener()
                    {
                      public void onAnimationStart(Animation animation) {
                      }

                      public void onAnimationRepeat(Animation animation) {
                      }

                      public void onAnimationEnd(Animation animation) {
                        ShoapItem1.this.LLHeader.setVisibility(View.VISIBLE);
                      }
                    });
                  }
                  this.ScrollType = 0;
                }
                this.mLastFirstVisibleItem = currentFirstVisibleItem;
              }
            });
          // Pages after the first are requested through EndlessScrollListener, which is given the
          // footer layout; a new one is attached after each successful page-1 response.
          ShoapItem1.this.lvShopItems.setOnScrollListener(new EndlessScrollListener(ShoapItem1.this.LLFooter)
          {
            public void onLoadMore(int page, int totalItemsCount) {
              Log.d(ShoapItem1.TAG, "Page :: " + page + " totalItemsCount : " + totalItemsCount);
              // The product flag stops paging requests for a category whose first page came back
              // empty.
              if (ShoapItem1.this.IsCategoryHaveProduct) {
                ShoapItem1.this.loadMore(page);
              }
            }
          });
        }
      }
    }, new Response.ErrorListener()
    {
      // On a network or server error, no items are replaced.
      public void onErrorResponse(VolleyError error) {
        Log.d(ShoapItem1.TAG, "1Error: " + error.getMessage());
        // The progress bar shown above is hidden and the list falls back to the empty text.
        ShoapItem1.this.progressBar.setVisibility(View.GONE);
        ShoapItem1.this.lvShopItems.setEmptyView(ShoapItem1.this.tvEmpty);
      }
    })
    {
      // Both requests send the same Accept and Authorization header values taken from Const.
      public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", Const.ACCEPT_VALUE);
        headers.put("Authorization", Const.AUTHORIZATION_VALUE);
        return headers;
      }
    };
    AppController.getInstance().addToRequestQueue(jsonObjItemReq, this.tag_json_Itm_obj);
  }

  /**
   * Fetches one later page with the same sort and filter strings as page 1 and appends its items
   * to the current list.
   */
  private void loadMore(final int page) {
    String params = "?limit=" + limit + "&page=" + page + "&" + this.sortUrl + "&" + this.FiltrUrl;

    // Uses the stored category id, so the appended page comes from the same category as the list
    // already shown.
    StringRequest jsonObjItemReq = new StringRequest(Request.Method.GET, Const.URL_CATEGORY + this.Current_CategoryID + params, new Response.Listener<String>()
    {
      public void onResponse(String response) {
        Log.d(ShoapItem1.TAG, ".response filter  " + response);

        ArrayList<Item> temp_items = new ItemsInitiator().getItems(response, "category");

        for (Item item : temp_items) {
          Log.d("more Load", "" + item.name);
        }
        // Appending to the fragment's list also grows the adapter's list, because both fields hold
        // the same ArrayList.
        ShoapItem1.this.items.addAll(temp_items);
        Log.d(ShoapItem1.TAG, "temp size" + temp_items.size());
        Log.d(ShoapItem1.TAG, "Size::" + ShoapItem1.this.items.size());
        // The adapter keeps its own size count, used by the grid to decide on the second column,
        // so the count is synced here before the redraw.
        ShoapItem1.this.shopItemsAdapter.updateSize(ShoapItem1.this.items.size());
        Log.d(ShoapItem1.TAG, "Size update " + ShoapItem1.this.items.size());
        ShoapItem1.this.shopItemsAdapter.notifyDataSetChanged();
      }
    }
    , new Response.ErrorListener()
    {
      // A failed page request is only logged; the list keeps what it already had.
      public void onErrorResponse(VolleyError error) {
        Log.d(ShoapItem1.TAG, "1Error: " + error.getMessage());
      }
    })
    {
      public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", Const.ACCEPT_VALUE);
        headers.put("Authorization", Const.AUTHORIZATION_VALUE);
        return headers;
      }
    };
    AppController.getInstance().addToRequestQueue(jsonObjItemReq, this.tag_json_Itm_obj);
    Log.d(TAG, "jsonobject request" + this.tag_json_Itm_obj);
  }

  /**
   * Handles clicks from the views that registered this fragment as their listener, choosing the
   * action by view id.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_view_type:
      {
        boolean isNotNull = (this.shopItemsAdapter != null) && (this.shopItemsAdapter.getCount() != 0);
        if (isNotNull && Config.VIEW_TYPE == Config.GRIDVIEW) {
          Config.VIEW_TYPE = Config.LISTVIEW;
          this.IVViewType.setImageResource(R.drawable.ic_gridview);
          this.tvViewType.setText(getResources().getString(R.string.grid));
        }
      }
      case R.id.ll_sort:
      {
        // The sort choices are shown in a plain ArrayAdapter list inside a dialog styled
        // FullHeightDialog.
        final Dialog dialog = new Dialog(this.context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.view_product_color_popup);
        ListView lvColor = (ListView) dialog.findViewById(R.id.lvColorPopup_color);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, this.Sort_type);
        lvColor.setAdapter(adapter);
        lvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // When the category has no products, a tap only closes the dialog.
            if (ShoapItem1.this.IsCategoryHaveProduct) {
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
              // The new sort replaces the previous one, and getItems reloads from page 1 so all
              // pages follow the new order.
              ShoapItem1.this.sortUrl = params;
              ShoapItem1.this.getItems(ShoapItem1.this.Current_CategoryID);
            }
            dialog.dismiss();
          }
        });
        dialog.show();
        break;
      }
      case R.id.ll_filter:
        // With filter groups in hand the filter popup opens; otherwise the category is fetched
        // again, which reparses the filter groups.
        if (this.filterGroups != null) {
          initPopupwindow();
          break;
        }
        getItems(this.Current_CategoryID);
        break;
      default:
        break;
    }
  }

  /**
   * Opens a full-screen popup listing every filter group and its current selections. Tapping a
   * group opens the option popup; the buttons go back, apply or reset.
   */
  private void initPopupwindow() {
    View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_filtergroup_view, null);
    Log.d(TAG, "Initpopup window");
    // MATCH_PARENT for both width and height makes the popup cover the screen. The true
    // argument makes it focusable.
    this.pwFilter = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    this.pwFilter.setFocusable(true);
    this.lvFilter = (ListView) layout.findViewById(R.id.lv_filter);
    // FilterAdapter gets both the groups and the current selections, so each row can show what is
    // already chosen.
    this.lvFilter.setAdapter(new FilterAdapter(this.context, this.filterGroups, this.Selectedfilter));
    this.lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's position indexes filterGroups directly, since the adapter was built
        // from that list.
        ShoapItem1.this.iniFilterOptionPopupWindow(ShoapItem1.this.filterGroups.get(position));
      }
    });
    this.pwFilter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.pwFilter.setOutsideTouchable(false);
    // Back closes the popup without touching FiltrUrl, so choices made but not applied have no
    // effect on the loaded list until apply is pressed.
    layout.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ShoapItem1.this.pwFilter.dismiss();
      }
    });
    layout.findViewById(R.id.tv_apply_filter).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Builds one "filter=" parameter from the ids of every selected option across all groups,
        // each followed by a comma. Then the last character, that comma, is removed.
        String strAppendUrl = "filter=";
        // Reads the selection list at click time, so it sees the list the option popup's done
        // handler put in place.
        ArrayList<FilterGroup> fgs = ShoapItem1.this.Selectedfilter;
        for (FilterGroup filterGroup : fgs) {
          for (Filter filter : filterGroup.filter) {
            strAppendUrl = strAppendUrl + filter.filter_id + ",";
          }
        }
        // For selected ids 3 and 7 the loop builds "filter=3,7," and trimming one character gives
        // "filter=3,7".
        strAppendUrl = strAppendUrl.substring(0, strAppendUrl.length() - 1);
        ShoapItem1.this.FiltrUrl = strAppendUrl;
        ShoapItem1.this.pwFilter.dismiss();
        // Reloads page 1 with the new filter and the existing sort.
        ShoapItem1.this.getItems(ShoapItem1.this.Current_CategoryID);
      }
    });
    // Clears both the chosen options and the query fragment, then reloads page 1 with only the
    // sort applied.
    layout.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ShoapItem1.this.Selectedfilter.clear();
        ShoapItem1.this.FiltrUrl = "";
        ShoapItem1.this.pwFilter.dismiss();
        ShoapItem1.this.getItems(ShoapItem1.this.Current_CategoryID);
      }
    });
    // The popup is anchored to the footer's window.
    this.pwFilter.showAtLocation(this.LLFooter, Gravity.BOTTOM, 0, 0);
  }

  /**
   * Opens a full-screen popup listing one group's options. Done replaces that group's entry in
   * Selectedfilter with the adapter's picks; cancel closes the popup and keeps the selection list
   * as it was.
   */
  private void iniFilterOptionPopupWindow(final FilterGroup selectedGroup) {
    Log.d("", "enter in initfilterpopupwindow2");
    View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shop_categories, null);
    this.pwFilterOption = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    this.pwFilterOption.setFocusable(true);
    TextView cancel = (TextView) layout.findViewById(R.id.actionbar_cancel);
    TextView done = (TextView) layout.findViewById(R.id.actionbar_done);
    this.lvFilterOption = (ListView) layout.findViewById(R.id.lvShopItems);
    Log.d(TAG, "Selected Filter Size:  " + this.Selectedfilter.size());
    // Stays an empty list when no earlier selection exists for this group.
    ArrayList<Filter> UserselectedFilter = new ArrayList<>();
    // preselect the options the user already chose for this group
    for (FilterGroup filterGroup : this.Selectedfilter) {
      Log.d(TAG, "Filter Group ID " + selectedGroup.filter_group_id);
      Log.d(TAG, "Filter Group NAME " + selectedGroup.name);
      if (filterGroup.filter_group_id == selectedGroup.filter_group_id) {
        Log.d(TAG, "MATCH");
        // This assigns the list held inside Selectedfilter itself, not a copy, to pass as the
        // preselected options.
        UserselectedFilter = filterGroup.filter;
        break;
      }
    }
    // The adapter gets the full group to list all options and the earlier picks to mark them; the
    // done handler reads its selectedFilters.
    final FilterOptionAdapter fgAdapter = new FilterOptionAdapter(this.context, selectedGroup, UserselectedFilter);
    this.lvFilterOption.setAdapter(fgAdapter);
    cancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ShoapItem1.this.pwFilterOption.dismiss();
        // Rebuilds the group list's adapter from the current filterGroups and Selectedfilter.
        ShoapItem1.this.lvFilter.setAdapter(new FilterAdapter(ShoapItem1.this.context, ShoapItem1.this.filterGroups, ShoapItem1.this.Selectedfilter));
      }
    });
    done.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ShoapItem1.this.pwFilterOption.dismiss();
        // Works on a copy, then swaps the reference, so the old list is not modified in place.
        ArrayList<FilterGroup> fgs = new ArrayList<>(ShoapItem1.this.Selectedfilter);
        for (FilterGroup filterGroup : fgs) {
          if (filterGroup.filter_group_id == selectedGroup.filter_group_id) {
            // Stopping right after the removal leaves the loop before its iterator runs again,
            // which would otherwise throw a ConcurrentModificationException for the changed list.
            fgs.remove(filterGroup);
            break;
          }
        }
        // A fresh group entry carries the picks with the group's id and name, and is added at the
        // end of the list. With no options picked it holds an empty list and adds no ids when
        // applied.
        FilterGroup fg = new FilterGroup();
        fg.filter = fgAdapter.selectedFilters;
        fg.filter_group_id = selectedGroup.filter_group_id;
        fg.name = selectedGroup.name;
        fgs.add(fg);
        ShoapItem1.this.Selectedfilter = fgs;
        // The group list's adapter was built from the old selection reference, so it is rebuilt
        // with the new one to show the updated picks.
        ShoapItem1.this.lvFilter.setAdapter(new FilterAdapter(ShoapItem1.this.context, ShoapItem1.this.filterGroups, ShoapItem1.this.Selectedfilter));
        Log.d(ShoapItem1.TAG, "Selected Filter Size:  " + ShoapItem1.this.Selectedfilter.size());
      }
    });
    this.pwFilterOption.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.pwFilterOption.setOutsideTouchable(false);
    this.pwFilterOption.showAtLocation(this.LLFooter, Gravity.BOTTOM, 0, 0);
  }

  /**
   * Reloads page 1 with the current sort and filter strings, whatever request or result code
   * arrived.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "onActivityResult called");
    Log.d(TAG, "filter Iterface Called");
    // The condition reduces to the filter request code with a result other than RESULT_OK: if the
    // request code matches, its second half is false, so the first must hold through resultCode
    // alone. That case is only logged.
    if ((resultCode != Activity.RESULT_OK || requestCode != Config.REQUEST_CODE_FILTER_ACTIVITY) && requestCode == Config.REQUEST_CODE_FILTER_ACTIVITY) {
      Log.d(TAG, "Filter Reset");
    }
    Log.d(TAG, "filter URL" + this.FiltrUrl);
    getItems(this.Current_CategoryID);
  }

  /**
   * Draws either one item per row or two per row, chosen on every call by Config.VIEW_TYPE, from a
   * list it shares with the fragment.
   */
  private class ShopItemsAdapter extends BaseAdapter
  {
    Typeface font;
    Typeface font_light;
    ArrayList<Item> items;
    /**
     * Item count used by the grid's second-column check; it is set in the constructor and by
     * updateSize, not read from the list.
     */
    int size;

    public ShopItemsAdapter(ArrayList<Item> items)
    {
      this.items = items;
      // Starts in step with the list; loadMore keeps it in step through updateSize.
      this.size = this.items.size();
      // Both typefaces are loaded from the app's assets when each adapter is built, that is, after
      // every page-1 response.
      this.font = Typeface.createFromAsset(ShoapItem1.this.context.getAssets(), "fonts/HelveticaNeueLTPro-Roman.otf");
      this.font_light = Typeface.createFromAsset(ShoapItem1.this.context.getAssets(), "fonts/HelveticaNeueLTPro-Lt.otf");
    }

    public boolean isEmpty() {
      return super.isEmpty();
    }

    /**
     * In grid mode, 5 items give 5 / 2 + 1 = 3 rows and 4 items give 2. In list mode the row count
     * equals the item count, and any other mode gives 0 rows.
     */
    public int getCount()
    {
      // grid rows hold two items each
      if (Config.VIEW_TYPE == Config.GRIDVIEW) {
        return this.items.size() % 2 == 1 ? this.items.size() / 2 + 1 : this.items.size() / 2;
      }
      if (Config.VIEW_TYPE == Config.LISTVIEW) {
        return this.items.size();
      }
      return 0;
    }

    /**
     * Must follow each append to the shared list, or the grid's second-column check compares
     * against an old count.
     */
    public void updateSize(int Size)
    {
      this.size = Size;
    }

    public Object getItem(int position) {
      return null;
    }

    public long getItemId(int position) {
      return 0L;
    }

    /**
     * Inflates a new row view on each call and gives the first row zero padding in both modes.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = null;
      if (Config.VIEW_TYPE == Config.GRIDVIEW) {
        v = getGridView(position, convertView, parent);
        if (position == 0)
          v.setPadding(0, 0, 0, 0);
      }
      else if (Config.VIEW_TYPE == Config.LISTVIEW) {
        v = getListView(position, convertView, parent);
        if (position == 0)
          v.setPadding(0, 0, 0, 0);
      }
      return v;
    }

    /**
     * Grid row position holds items position * 2 and position * 2 + 1. For example, row 2 shows
     * items 4 and 5.
     */
    private View getGridView(final int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater)ShoapItem1.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(R.layout.shop_single_item_gridview, null, false);
      LinearLayout llSingleItemCol1 = (LinearLayout)v.findViewById(R.id.llsingle_item_col1);
      TextView tvName1 = (TextView)v.findViewById(R.id.tvshop_single_name1);
      TextView tvPrice1 = (TextView)v.findViewById(R.id.tvshop_single_price1);
      final ImageView ivImage1 = (ImageView)v.findViewById(R.id.ivshop_single_image1);
      LinearLayout llSingleItemCol2 = (LinearLayout)v.findViewById(R.id.llsingle_item_col2);
      final ImageView ivImage2 = (ImageView)v.findViewById(R.id.ivshop_single_image2);
      TextView tvName2 = (TextView)v.findViewById(R.id.tvshop_single_name2);
      TextView tvPrice2 = (TextView)v.findViewById(R.id.tvshop_single_price2);
      TextView tvspprice1 = (TextView)v.findViewById(R.id.tvshop_single_dprice1);
      TextView tvspprice2 = (TextView)v.findViewById(R.id.tvshop_single_dprice2);

      tvName1.setTypeface(this.font);
      tvName2.setTypeface(this.font);
      tvPrice1.setTypeface(this.font, Typeface.BOLD);
      tvPrice2.setTypeface(this.font, Typeface.BOLD);

      // Either column's click sends the ids and names of all loaded items, so the pager opened
      // through NavigationDrawer can move across the whole list.
      llSingleItemCol1.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          int[] productIdArray = new int[ShoapItem1.ShopItemsAdapter.this.items.size()];
          String[] productNameArray = new String[ShoapItem1.ShopItemsAdapter.this.items.size()];

          for (int i = 0; i < ShoapItem1.ShopItemsAdapter.this.items.size(); i++) {
            productIdArray[i] = ShoapItem1.ShopItemsAdapter.this.items.get(i).product_id;
            productNameArray[i] = ShoapItem1.ShopItemsAdapter.this.items.get(i).name;
          }
          Intent intent = new Intent(ShoapItem1.this.context, NavigationDrawer.class);
          Bundle b = new Bundle();
          b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
          // The flat item index of the first column is twice the row position; the second column
          // adds one.
          b.putInt("SelectedProductPage", position * 2);
          b.putIntArray("ProductIdArray", productIdArray);
          b.putStringArray("ProductNameArray", productNameArray);

          intent.putExtras(b);

          ShoapItem1.this.context.startActivity(intent);
        }
      });
      String name = this.items.get(position * 2).name;
      tvName1.setText(name);
      String description = this.items.get(position * 2).description;
      tvPrice1.setText(this.items.get(position * 2).price);

      final String image_name1 = this.items.get(position * 2).thumb_image;
      // With a special price set, the price field shows the special price. The regular price goes
      // in the second price field, crossed out and made visible.
      if (this.items.get(position * 2).special != null) {
        tvPrice1.setText(this.items.get(position * 2).special);
        tvspprice1.setText(this.items.get(position * 2).price);
        // The regular price is crossed out and shown next to the special price.
        tvspprice1.setPaintFlags(tvspprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvspprice1.setVisibility(View.VISIBLE);
      }
      // The image is fetched through the shared Volley ImageLoader; a response without a bitmap
      // leaves the image view unchanged.
      if (image_name1 != null) {
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        imageLoader.get(image_name1, new ImageLoader.ImageListener()
        {
          public void onErrorResponse(VolleyError error) {
            Log.e(ShoapItem1.TAG, "Image Load Error: " + error.getMessage());
          }

          public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() != null)
              ivImage1.setImageBitmap(response.getBitmap());
          }
        });
      }

      // With size 5, row 2 gives 2 * 2 + 1 = 5, equal to size, so the second column is not filled
      // and gets no click handler.
      if (position * 2 + 1 != this.size) {
        Log.d(ShoapItem1.TAG, "size :" + this.size);
        name = this.items.get(position * 2 + 1).name;
        tvName2.setText(name);
        String description1 = this.items.get(position * 2 + 1).description;
        tvPrice2.setText(this.items.get(position * 2 + 1).price);
        final String image_name2 = this.items.get(position * 2 + 1).thumb_image;
        if (this.items.get(position * 2 + 1).special != null) {
          tvPrice2.setText(this.items.get(position * 2 + 1).special);
          tvspprice2.setText(this.items.get(position * 2 + 1).price);
          tvspprice2.setPaintFlags(tvspprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
          tvspprice2.setVisibility(View.VISIBLE);
        }
        if (image_name2 != null) {
          ImageLoader imageLoader2 = AppController.getInstance().getImageLoader();
          imageLoader2.get(image_name2, new ImageLoader.ImageListener()
          {
            public void onErrorResponse(VolleyError error) {
              Log.e(ShoapItem1.TAG, "Image Load Error: " + error.getMessage());
            }

            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
              if (response.getBitmap() != null)
                ivImage2.setImageBitmap(response.getBitmap());
            }
          });
        }

        llSingleItemCol2.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View view) {
            int[] productIdArray = new int[ShoapItem1.ShopItemsAdapter.this.items.size()];
            String[] productNameArray = new String[ShoapItem1.ShopItemsAdapter.this.items.size()];
            for (int i = 0; i < ShoapItem1.ShopItemsAdapter.this.items.size(); i++) {
              productIdArray[i] = ShoapItem1.ShopItemsAdapter.this.items.get(i).product_id;
              productNameArray[i] = ShoapItem1.ShopItemsAdapter.this.items.get(i).name;
            }
            Intent intent = new Intent(ShoapItem1.this.context, NavigationDrawer.class);
            Bundle b = new Bundle();
            b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
            b.putInt("SelectedProductPage", position * 2 + 1);
            b.putIntArray("ProductIdArray", productIdArray);
            b.putStringArray("ProductNameArray", productNameArray);

            intent.putExtras(b);
            ShoapItem1.this.context.startActivity(intent);
          }
        });
      }
      // last row of an odd-sized list has no second item
      if ((position == this.size / 2) && (this.size % 2 == 1)) {
        // INVISIBLE rather than GONE keeps the empty column's space, so the lone first item stays
        // at its usual width.
        llSingleItemCol2.setVisibility(View.INVISIBLE);
      }

      return v;
    }

    /**
     * List mode maps the row position one-to-one onto the item index and fills a single column.
     */
    private View getListView(final int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater)ShoapItem1.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(R.layout.shop_single_item_listview, null, false);
      LinearLayout llSingleItemCol1 = (LinearLayout)v.findViewById(R.id.llsingle_item_col1);
      final ImageView ivImage1 = (ImageView)v.findViewById(R.id.ivshop_single_image1);
      TextView tvName1 = (TextView)v.findViewById(R.id.tvshop_single_name1);
      TextView tvPrice1 = (TextView)v.findViewById(R.id.tvshop_single_price1);
      TextView tvspprice1 = (TextView)v.findViewById(R.id.tvshop_single_dprice1);

      tvName1.setTypeface(this.font);
      tvspprice1.setTypeface(this.font);
      tvPrice1.setTypeface(this.font);

      llSingleItemCol1.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          int[] productIdArray = new int[ShoapItem1.ShopItemsAdapter.this.items.size()];
          String[] productNameArray = new String[ShoapItem1.ShopItemsAdapter.this.items.size()];

          for (int i = 0; i < ShoapItem1.ShopItemsAdapter.this.items.size(); i++) {
            productIdArray[i] = ShoapItem1.ShopItemsAdapter.this.items.get(i).product_id;
            productNameArray[i] = ShoapItem1.ShopItemsAdapter.this.items.get(i).name;
          }
          Intent intent = new Intent(ShoapItem1.this.context, NavigationDrawer.class);
          Bundle b = new Bundle();
          b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
          // In list mode the row position is already the item index within the arrays that are
          // passed.
          b.putInt("SelectedProductPage", position);
          b.putIntArray("ProductIdArray", productIdArray);
          b.putStringArray("ProductNameArray", productNameArray);
          Log.d(ShoapItem1.TAG, "ProductIdArray" + productIdArray.length);

          intent.putExtras(b);
          ShoapItem1.this.context.startActivity(intent);
        }
      });
      String name = this.items.get(position).name;
      tvName1.setText(name);
      String description = this.items.get(position).description;
      tvPrice1.setText(this.items.get(position).price);

      final String image_name1 = this.items.get(position).thumb_image;
      // The special price takes the main price field, and the regular price is shown crossed out
      // beside it, as in the grid.
      if (this.items.get(position).special != null) {
        tvPrice1.setText(this.items.get(position).special);
        tvspprice1.setText(this.items.get(position).price);
        tvspprice1.setPaintFlags(tvspprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvspprice1.setVisibility(View.VISIBLE);
      }
      // Items without a thumbnail keep the layout's default image.
      if (image_name1 != null) {
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        imageLoader.get(image_name1, new ImageLoader.ImageListener()
        {
          public void onErrorResponse(VolleyError error) {
            Log.e(ShoapItem1.TAG, "Image Load Error: " + error.getMessage());
          }

          public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() != null)
              ivImage1.setImageBitmap(response.getBitmap());
          }
        });
      }
      return v;
    }
  }
}
