/*
 * Shows a product list fragment that loads items from one of three endpoints, chosen by TAG_ID. It
 * renders them one item per row or two per row, depending on the static Config.VIEW_TYPE.
 * onCreateView builds the view, shows a blocking progress dialog and queues a Volley GET. The
 * response callback parses the items, installs a ShopItemsAdapter, and adds a scroll listener that
 * slides the footer bar away on downward scrolls and back on upward ones. The view-type button
 * flips Config.VIEW_TYPE and redraws the adapter; tapping a product opens NavigationDrawer with
 * every item's id and name plus the tapped index.
 */
package com.branotia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ItemsInitiator;
import com.branotia.config.Config;
import com.branotia.model.Item;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LatestProductsActivity extends Fragment {

    private String TAG = LatestProductsActivity.class.getSimpleName();
    private ListView lvShopItems;
    private ProgressDialog pDialog;
    /**
     * Owning activity, used as the Context for dialogs, inflation, assets and intents, and for the
     * action bar title and back icon calls.
     */
    public NavigationDrawer context;
    private View v;
    private ImageView IVViewType;
    private LinearLayout LLfilter, LLsort;
    private LinearLayout LLViewType;
    private LinearLayout LLFooterOption;
    private ShopItemsAdapter shopItemsAdapter;
    private TextView tvEmpty;
    private int manufacturerID = 0;
    private String BrandName;
    /**
     * Selects both endpoint and parser: 1 uses the manufacturer URL built from manufacturerID and
     * ItemsInitiator.getItems, 2 the special-products URL, and anything else the latest-products
     * URL; both of the latter use getSearchItems.
     */
    private int TAG_ID = 0;

    /**
     * Sets the action bar title at construction, using the brand name when given and the app name
     * otherwise; onCreateView re-applies only a non-null brand name, so the app-name title comes
     * from here alone.
     */
    public LatestProductsActivity(NavigationDrawer context, int TAG_ID, int manufacturerID, String name) {
        this.context = context;
        this.TAG_ID = TAG_ID;
        this.manufacturerID = manufacturerID;
        BrandName = name;
        if (name != null) {
            context.setActionBarTitle(name);
        } else {
            context.setActionBarTitle(context.getResources().getString(R.string.app_name));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.shop, container, false);
        if (BrandName != null) {
            context.setActionBarTitle(BrandName);
        }
        context.setBackIcon(View.VISIBLE);
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(getResources().getString(R.string.loading));
        // The dialog cannot be dismissed by the user. Only the response or error callbacks
        // dismiss it.
        pDialog.setCancelable(false);
        lvShopItems = (ListView) v.findViewById(R.id.lvShopItems);
        // AdapterView shows the empty view while no adapter is set or the adapter has no rows,
        // which covers the time before the response arrives.
        lvShopItems.setEmptyView(v.findViewById(R.id.empty));
        LLViewType = (LinearLayout) v.findViewById(R.id.ll_view_type);
        LLFooterOption = (LinearLayout) v.findViewById(R.id.footer_layout);
        LLfilter = (LinearLayout) v.findViewById(R.id.ll_filter);
        LLsort = (LinearLayout) v.findViewById(R.id.ll_sort);
        tvEmpty = (TextView) v.findViewById(R.id.empty);
        // Filter and sort controls are hidden on this screen, leaving the view-type toggle in the
        // footer.
        LLsort.setVisibility(View.GONE);
        LLfilter.setVisibility(View.GONE);
        IVViewType = (ImageView) v.findViewById(R.id.iv_view_type);
        // The icon shows the mode a tap would switch to: the list icon while in grid mode, the
        // grid icon while in list mode.
        if (Config.VIEW_TYPE == Config.GRIDVIEW) {
            IVViewType.setImageResource(R.drawable.ic_list);
        } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
            IVViewType.setImageResource(R.drawable.ic_gridview);
        }
        String Url;
        // For example, TAG_ID 1 with manufacturerID 12 requests Const.URL followed by
        // "api/v1/product/manufacturer/12".
        if (TAG_ID == 1) {
            Url = Const.URL + "api/v1/product/manufacturer/" + manufacturerID;
        } else if (TAG_ID == 2) {
            Url = Const.URL_SPECIAL_PRODUCT;
        } else {
            Url = Const.URL_LATEST_PRODUCT;
        }
        Log.d(TAG, "" + TAG_ID);
        // Shown before the request is queued; both the response and error callbacks hide it, so it
        // stays up for the request's lifetime.
        showProgressDialog();
        StringRequest jsonObjItemReq = new StringRequest(Request.Method.GET,
                Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                Log.d(TAG, "Respopnse :: " + response);
                ArrayList<Item> items;
                // Manufacturer responses go through getItems with the "manufacturer" argument;
                // every other mode uses getSearchItems.
                if (TAG_ID == 1) {
                    items = new ItemsInitiator().getItems(response, "manufacturer");
                } else {
                    items = new ItemsInitiator().getSearchItems(response);
                }
                shopItemsAdapter = new ShopItemsAdapter(items);
                lvShopItems.setAdapter(shopItemsAdapter);
                lvShopItems.setEmptyView(tvEmpty);
                shopItemsAdapter = new ShopItemsAdapter(items);
                lvShopItems.setAdapter(shopItemsAdapter);
                // Replaces the plain listener set further down in onCreateView, which runs first
                // because this callback is asynchronous; after a successful load, hiding and
                // showing the footer are animated.
                lvShopItems.setOnScrollListener(new AbsListView.OnScrollListener() {
                    private int mLastFirstVisibleItem;
                    // Records the last direction acted on, 1 for down and 0 for up; the initial 3
                    // matches neither, so the first scroll in either direction animates.
                    private int ScrollType = 3;
                    TranslateAnimation translateAnimationHideFooter, translateAnimationShowFooter;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Direction comes from the first visible row rather than pixel offsets, so
                        // scrolling within a row changes nothing until a new row reaches the top.
                        final int currentFirstVisibleItem = lvShopItems.getFirstVisiblePosition();
                        if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                            // Starting the animation only on a change of direction keeps the many
                            // onScroll calls of one gesture from restarting it each frame.
                            if (ScrollType != 1) {
                                Log.d(TAG, "Scrolling down");
                                // Slides the footer down by its own full height (Y from 0 to 1.0
                                // of itself) over 500 ms, with X unchanged.
                                translateAnimationHideFooter = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
                                translateAnimationHideFooter.setDuration(500);
                                LLFooterOption.startAnimation(translateAnimationHideFooter);
                                translateAnimationHideFooter.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // A TranslateAnimation moves only the drawing, not the
                                        // layout, so without GONE here the footer would snap back
                                        // into place when the slide ends.
                                        LLFooterOption.setVisibility(View.GONE);
                                    }
                                });
                            }
                            ScrollType = 1;
                        } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                            if (ScrollType != 0) {
                                Log.d(TAG, "Scrolling up");
                                Log.d(TAG, "Scrolling down");
                                // The reverse slide starts one footer height below and ends at the
                                // footer's resting place.
                                translateAnimationShowFooter = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                                translateAnimationShowFooter.setDuration(500);
                                // made visible first, since a gone view does not run its animation
                                LLFooterOption.setVisibility(View.VISIBLE);
                                LLFooterOption.startAnimation(translateAnimationShowFooter);
                                translateAnimationShowFooter.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        LLFooterOption.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            ScrollType = 0;
                        }
                        // Updated on every call so the next comparison is made against the latest
                        // first visible row.
                        mLastFirstVisibleItem = currentFirstVisibleItem;
                    }
                });
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is set, so the empty view stays and the plain scroll
                // listener remains in place.
                Log.d(TAG, "1Error: " + error.getMessage());
                hideProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the Accept and Authorization values from Const.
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
        AppController.getInstance().addToRequestQueue(jsonObjItemReq, "latest product");
        // getCount and getView read Config.VIEW_TYPE on every call, so notifying the adapter
        // regroups the same items; for example, 5 items go from 5 rows to 3. Any value other than
        // GRIDVIEW switches to grid.
        LLViewType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.VIEW_TYPE == Config.GRIDVIEW) {
                    Config.VIEW_TYPE = Config.LISTVIEW;
                    IVViewType.setImageResource(R.drawable.ic_gridview);

                } else {
                    Config.VIEW_TYPE = Config.GRIDVIEW;
                    IVViewType.setImageResource(R.drawable.ic_list);
                }
                // The adapter only exists once the product list has loaded
                if (shopItemsAdapter != null) {
                    shopItemsAdapter.notifyDataSetChanged();
                }
            }
        });
        // Non-animated listener that shows or hides the footer instantly; it stays active until a
        // successful response installs the animated one.
        lvShopItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final int currentFirstVisibleItem = lvShopItems.getFirstVisiblePosition();
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    LLFooterOption.setVisibility(View.GONE);
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    LLFooterOption.setVisibility(View.VISIBLE);
                }
                mLastFirstVisibleItem = currentFirstVisibleItem;
            }
        });
        return v;
    }

    /**
     * Maps the fetched items to rows: in grid mode, row p holds items 2p and 2p+1; in list mode,
     * row p holds item p.
     */
    public class ShopItemsAdapter extends BaseAdapter {
        ArrayList<Item> items;
        Typeface font;
        Typeface font_light;

        /**
         * The list is stored by reference, not copied, and both typefaces are created from the
         * app's assets each time an adapter is built.
         */
        public ShopItemsAdapter(ArrayList<Item> items) {
            this.items = items;
            font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro-Roman.otf");
            font_light = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro-Lt.otf");
        }

        @Override
        public boolean isEmpty() {
            return super.isEmpty();
        }

        @Override
        public int getCount() {
            // Grid rows round up, so 7 items give 7/2+1 = 4 rows and 6 give 3. A VIEW_TYPE
            // matching neither constant yields no rows, so getView is never reached and the empty
            // view shows.
            if (Config.VIEW_TYPE == Config.GRIDVIEW) {
                if (items.size() % 2 == 1) {
                    return items.size() / 2 + 1;
                }
                return items.size() / 2;
            } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
                return items.size();
            } else {
                return 0;
            }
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
         * Dispatches on the current VIEW_TYPE; the first row has its padding cleared while later
         * rows keep the padding from their layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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
         * Builds a two-column row from items 2*position and 2*position+1; in the last row of an
         * odd-length list only the left column is filled.
         */
        private View getGridView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.shop_single_item_gridview, null, false);
            LinearLayout llSingleItemCol1;
            ImageView ivImage1;
            TextView tvName1, tvPrice1, tvspprice1;
            LinearLayout llSingleItemCol2;
            ImageView ivImage2;
            TextView tvName2, tvPrice2, tvspprice2;

            llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
            ivImage1 = (ImageView) v.findViewById(R.id.ivshop_single_image1);
            tvName1 = (TextView) v.findViewById(R.id.tvshop_single_name1);
            tvPrice1 = (TextView) v.findViewById(R.id.tvshop_single_price1);
            llSingleItemCol2 = (LinearLayout) v.findViewById(R.id.llsingle_item_col2);
            ivImage2 = (ImageView) v.findViewById(R.id.ivshop_single_image2);
            tvName2 = (TextView) v.findViewById(R.id.tvshop_single_name2);
            tvPrice2 = (TextView) v.findViewById(R.id.tvshop_single_price2);
            tvspprice1 = (TextView) v.findViewById(R.id.tvshop_single_dprice1);
            tvspprice2 = (TextView) v.findViewById(R.id.tvshop_single_dprice2);
            llSingleItemCol1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list rather than just this row, together with the tapped
                    // index; the left column of row 2, for example, opens index 4.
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
            String image_name1;
            image_name1 = items.get(position * 2).thumb_image;
            String name, description;
            // With a special price, the main price view shows the special and the second view
            // shows the regular price struck through; otherwise the main view gets the regular
            // price further down.
            if (items.get(position * 2).special != null) {
                tvPrice1.setText(items.get(position * 2).special);
                tvspprice1.setText(items.get(position * 2).price);
                tvspprice1.setPaintFlags(tvspprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvspprice1.setVisibility(View.VISIBLE);
            }
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            // Volley's ImageLoader can call onResponse with a null bitmap before the image has
            // loaded, so only a non-null bitmap is applied.
            imageLoader.get(image_name1, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Image Load Error: " + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        ivImage1.setImageBitmap(response.getBitmap());
                    }
                }

            });
            name = items.get(position * 2).name;
            tvName1.setText(name);
            description = items.get(position * 2).description;
            if (items.get(position * 2).special == null) {
                tvPrice1.setText(items.get(position * 2).price);
            }

            // Skips the right column when the left item was the last one: with 5 items, row 2 has
            // left index 4, and 4+1 equals the size.
            if (position * 2 + 1 != items.size()) {
                name = items.get(position * 2 + 1).name;
                tvName2.setText(name);
                description = items.get(position * 2 + 1).description;
                // The regular price is written first and then overwritten by the special price
                // when one exists.
                tvPrice2.setText(items.get(position * 2 + 1).price);
                if (items.get(position * 2 + 1).special != null) {
                    tvPrice2.setText(items.get(position * 2 + 1).special);
                    tvspprice2.setText(items.get(position * 2 + 1).price);
                    tvspprice2.setPaintFlags(tvspprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tvspprice2.setVisibility(View.VISIBLE);
                    tvspprice2.setVisibility(View.VISIBLE);
                }
                image_name1 = items.get(position * 2 + 1).thumb_image;
                ImageLoader imageLoader2 = AppController.getInstance().getImageLoader();
                imageLoader2.get(image_name1, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Image Load Error: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            ivImage2.setImageBitmap(response.getBitmap());
                        }
                    }
                });
                llSingleItemCol2.setOnClickListener(new View.OnClickListener() {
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
                        // The right column's index is one past the left, so row 2's right item
                        // opens index 5.
                        b.putInt("SelectedProductPage", position * 2 + 1);
                        b.putIntArray("ProductIdArray", productIdArray);
                        b.putStringArray("ProductNameArray", productNameArray);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });
            }
            // Hides the empty right column in the last row of an odd list; INVISIBLE, unlike GONE,
            // keeps its space in the row.
            if (position == items.size() / 2 && items.size() % 2 == 1) {
                llSingleItemCol2.setVisibility(View.INVISIBLE);
            }

            return v;
        }

        /**
         * One item per row, indexed directly by position, which is also the SelectedProductPage
         * sent on tap.
         */
        private View getListView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.shop_single_item_listview, null, false);
            LinearLayout llSingleItemCol1;
            ImageView ivImage1;
            TextView tvName1, tvPrice1, tvspprice1;

            llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
            ivImage1 = (ImageView) v.findViewById(R.id.ivshop_single_image1);
            tvName1 = (TextView) v.findViewById(R.id.tvshop_single_name1);
            tvPrice1 = (TextView) v.findViewById(R.id.tvshop_single_price1);
            tvspprice1 = (TextView) v.findViewById(R.id.tvshop_single_dprice1);
            llSingleItemCol1.setOnClickListener(new View.OnClickListener() {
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
                    b.putInt("SelectedProductPage", position);
                    b.putIntArray("ProductIdArray", productIdArray);
                    b.putStringArray("ProductNameArray", productNameArray);
                    Log.d(TAG, "ProductIdArray" + productIdArray.length);
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            });
            String image_name1;
            image_name1 = items.get(position).thumb_image;
            String name, description;
            // Same special-price handling as the grid, except that the regular price is not given
            // the strike-through flag here.
            if (items.get(position).special != null) {
                tvPrice1.setText(items.get(position).special);
                tvspprice1.setText(items.get(position).price);
                tvspprice1.setVisibility(View.VISIBLE);
            }
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            imageLoader.get(image_name1, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Image Load Error: " + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        ivImage1.setImageBitmap(response.getBitmap());
                    }
                }

            });
            name = items.get(position).name;
            tvName1.setText(name);
            description = items.get(position).description;
            if (items.get(position).special == null) {
                tvPrice1.setText(items.get(position).price);
            }

            return v;
        }
    }

    /**
     * Showing / hide progress dialog
     */
    private void showProgressDialog() {
        // The isShowing checks make a call with the dialog already in the requested state a no-op,
        // for both this helper and hideProgressDialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
