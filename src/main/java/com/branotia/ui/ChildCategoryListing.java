/*
 * Shows the subcategories of one category as a list or a two-column grid, and slides a footer bar
 * and a header view away or back as the list scrolls. The host passes the parent category and the
 * header view through the constructor. onCreateView builds an adapter over that category's
 * subcategories and attaches a scroll listener that animates both bars. The display mode lives in
 * the static Config.VIEW_TYPE, which onClick flips and which the adapter reads in getCount and
 * getView, so other screens reading that flag see the change too. Tapping a category opens a pager
 * when it has subcategories of its own, and a product listing otherwise.
 */
package com.branotia.ui;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.branotia.CategorListPager;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.model.Category;

import java.util.ArrayList;

public class ChildCategoryListing extends Fragment implements View.OnClickListener {
    private static String TAG = ChildCategoryListing.class.getSimpleName();
    private ListView lvShopItem;
    private ImageView IVViewType;
    private TextView tvempty, tvviewtype;

    private LinearLayout LLFooter;
    /**
     * Header view supplied by the host, not inflated here; the scroll listener animates it and
     * sets it GONE or VISIBLE.
     */
    private View LLHeader;
    /**
     * Parent category whose categories list feeds the adapter; that list must be non-null, since
     * the adapter constructor calls size() on it.
     */
    private Category Currentcategory;
    private ShopItemsAdapter shopItemsAdapter;
    private NavigationDrawer context;

    /**
     * Only stores its arguments; nothing is built until onCreateView runs.
     */
    public ChildCategoryListing(NavigationDrawer context, Category category, View headerView) {
        this.context = context;
        this.Currentcategory = category;
        this.LLHeader = headerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Child Caategory page ");
        View v = inflater.inflate(R.layout.shop, container, false);

        LLFooter = (LinearLayout) v.findViewById(R.id.footer_layout);

        lvShopItem = (ListView) v.findViewById(R.id.lvShopItems);
        IVViewType = (ImageView) v.findViewById(R.id.iv_view_type);
        tvviewtype = (TextView) v.findViewById(R.id.tv_list);
        // The view with id empty replaces the list whenever the adapter reports zero rows.
        lvShopItem.setEmptyView(v.findViewById(R.id.empty));
        // The icon shows the mode a tap switches to: ic_list in grid mode and ic_gridview in list
        // mode. Any other VIEW_TYPE value keeps the layout's default image.
        if (Config.VIEW_TYPE == Config.GRIDVIEW) {
            IVViewType.setImageResource(R.drawable.ic_list);
        } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
            IVViewType.setImageResource(R.drawable.ic_gridview);
        }
        v.findViewById(R.id.ll_view_type).setOnClickListener(this);
        // The filter and sort controls of the shop layout are hidden here, so the view-type toggle
        // is the only control wired.
        v.findViewById(R.id.ll_filter).setVisibility(View.GONE);
        v.findViewById(R.id.ll_sort).setVisibility(View.GONE);

        // The adapter reads the subcategory list directly and caches its size once, at this point.
        shopItemsAdapter = new ShopItemsAdapter(Currentcategory.categories);
        lvShopItem.setAdapter(shopItemsAdapter);

        lvShopItem.setOnScrollListener(new AbsListView.OnScrollListener() {
            // First visible position seen at the previous onScroll call; starts at 0.
            private int mLastFirstVisibleItem;
            // Last direction acted on: 1 after scrolling down (bars hidden) and 0 after scrolling
            // up (bars shown). The start value 3 is neither, so the first move in either direction
            // runs its animation.
            private int ScrollType = 3;
            TranslateAnimation translateAnimationHideFooter;
            TranslateAnimation translateAnimationShowFooter;
            TranslateAnimation translateAnimationHideHeader;
            TranslateAnimation translateAnimationShowHeader;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Direction is judged by the first visible adapter position, so scrolling within
                // one row changes nothing. Moving from row 2 to row 3 counts as down, and from 3
                // to 2 as up.
                int currentFirstVisibleItem = lvShopItem.getFirstVisiblePosition();

                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    // Animates only when the direction changes, so further downward callbacks
                    // don't restart the hide animation.
                    if (ScrollType != 1) {
                        Log.d(TAG, "Scrolling down");
                        // Footer slides from its own place down by one full height of itself (Y
                        // goes from 0 to 1 times self) over 500 ms.
                        translateAnimationHideFooter = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                Animation.RELATIVE_TO_PARENT, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 1f);

                        translateAnimationHideFooter.setDuration(500);
                        LLFooter.startAnimation(translateAnimationHideFooter);

                        // A view animation doesn't move the view itself, so the end callback sets
                        // GONE to keep the footer hidden once it has slid out.
                        translateAnimationHideFooter.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LLFooter.setVisibility(View.GONE);
                            }
                        });

                        // Absolute pixel offsets run from getTop() to getTop() minus the height.
                        // With top 0 and height 120, the header moves from 0 to -120, out above
                        // its place.
                        translateAnimationHideHeader = new TranslateAnimation(0, 0, LLHeader.getTop(), LLHeader.getTop() - LLHeader.getHeight());
                        translateAnimationHideHeader.setDuration(500);
                        LLHeader.startAnimation(translateAnimationHideHeader);
                        translateAnimationHideHeader.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LLHeader.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Set on every downward callback, animated or not, so only a later upward move
                    // triggers the show animations.
                    ScrollType = 1;
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    if (ScrollType != 0) {
                        Log.d(TAG, "Scrolling up");
                        Log.d(TAG, "Scrolling down");
                        // Reverse of the hide: the footer starts one height of itself lower and
                        // slides back to offset 0.
                        translateAnimationShowFooter = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                Animation.RELATIVE_TO_PARENT, 0.0f,
                                Animation.RELATIVE_TO_SELF, 1,
                                Animation.RELATIVE_TO_SELF, 0f);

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
                                LLFooter.setVisibility(View.VISIBLE);
                            }
                        });
                        // Header moves from one height above getTop() back to getTop(); with top 0
                        // and height 120, that is from -120 to 0.
                        translateAnimationShowHeader = new TranslateAnimation(0, 0, LLHeader.getTop() - LLHeader.getHeight(), LLHeader.getTop());
                        translateAnimationShowHeader.setDuration(500);
                        LLHeader.startAnimation(translateAnimationShowHeader);
                        translateAnimationShowHeader.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LLHeader.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    ScrollType = 0;
                }
                // Updated on every callback, including those where the position did not change.
                mLastFirstVisibleItem = currentFirstVisibleItem;
            }
        });
        return v;
    }


    /**
     * Only the view-type toggle is handled. The mode flips only while the adapter has rows, so an
     * empty category list leaves it as it is. The new value goes into the static Config.VIEW_TYPE
     * and stays set for any other screen that reads it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_view_type:
                if (shopItemsAdapter.getCount() != 0) {
                    if (Config.VIEW_TYPE == Config.GRIDVIEW) {
                        Config.VIEW_TYPE = Config.LISTVIEW;
                        IVViewType.setImageResource(R.drawable.ic_gridview);
                        // The label, like the icon, names the mode the next tap switches to.
                        tvviewtype.setText(getResources().getString(R.string.grid));
                    } else {
                        Config.VIEW_TYPE = Config.GRIDVIEW;
                        Log.d(TAG, "list view");
                        IVViewType.setImageResource(R.drawable.ic_list);
                        tvviewtype.setText(getResources().getString(R.string.list));
                    }
                    // Makes the list call getCount and getView again with the new mode. For 5
                    // categories, the row count goes from 3 in grid mode to 5 in list mode.
                    shopItemsAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Adapter over a flat category list that shows one category per row in list mode and two per
     * row in grid mode, building each row from its position.
     */
    private class ShopItemsAdapter extends BaseAdapter {
        ArrayList<Category> category_items;
        /**
         * Item count taken at construction; getGridView uses it to find the last, half-filled row,
         * and only UpdateSize changes it.
         */
        int size;

        public ShopItemsAdapter(ArrayList<Category> category_items) {
            this.category_items = category_items;
            size = category_items.size();
        }

        /**
         * BaseAdapter's isEmpty tests getCount() == 0, so emptiness follows the row count of the
         * current mode.
         */
        @Override
        public boolean isEmpty() {
            return super.isEmpty();
        }

        @Override
        public int getCount() {
            // Grid mode shows two categories per row
            if (Config.VIEW_TYPE == Config.GRIDVIEW) {
                // Rounds up: 5 categories give 5 / 2 + 1 = 3 rows, 4 give 2, and 0 give 0.
                return category_items.size() % 2 == 1 ? category_items.size() / 2 + 1 : category_items.size() / 2;
            } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
                return category_items.size();
            } else {
                // A mode other than grid or list shows no rows, so onClick then ignores the
                // toggle.
                return 0;
            }
        }

        /**
         * Changes only the cached size used by the grid's last-row checks; the list is left as it
         * is and no refresh is triggered.
         */
        public void UpdateSize(int size) {
            this.size = size;
        }

        @Override
        public Object getItem(int position) {
            // Rows read the list by position, so no item object or stable id is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so each call inflates a new row. In an unknown mode, v
            // stays null.
            View v = null;
            if (Config.VIEW_TYPE == Config.GRIDVIEW) {
                v = getGridView(position, convertView, parent);
                // The first row in either mode gets 90 px of top padding and 10 px of bottom
                // padding; later rows keep the layout's own padding.
                if (position == 0) {
                    v.setPadding(0, 90, 0, 10);
                }
            } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
                v = getListView(position, convertView, parent);
                if (position == 0) {
                    v.setPadding(0, 90, 0, 10);
                }
            }
            return v;
        }

        /**
         * Row p shows categories 2p and 2p + 1 in two columns. For 5 categories, row 2 holds only
         * index 4.
         */
        private View getGridView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.shop_single_item_gridview, null, false);

            final LinearLayout llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
            ImageView ivImage1 = (ImageView) v.findViewById(R.id.ivshop_single_image1);
            TextView tvname1 = (TextView) v.findViewById(R.id.tvshop_single_name1);
            TextView tvspprice = (TextView) v.findViewById(R.id.tvshop_single_dprice1);
            // Price fields are hidden; category cards show a product count such as "12 Items"
            // instead.
            tvspprice.setVisibility(View.GONE);
            TextView totalitem1 = (TextView) v.findViewById(R.id.tvshop_single_totalitem1);
            totalitem1.setText(category_items.get(position * 2).total_products + " Items");
            totalitem1.setVisibility(View.VISIBLE);

            final LinearLayout llSingleItemCol2 = (LinearLayout) v.findViewById(R.id.llsingle_item_col2);
            ImageView ivImage2 = (ImageView) v.findViewById(R.id.ivshop_single_image2);
            TextView tvname2 = (TextView) v.findViewById(R.id.tvshop_single_name2);
            TextView tvspprice2 = (TextView) v.findViewById(R.id.tvshop_single_dprice2);
            tvspprice2.setVisibility(View.GONE);
            TextView totalitem2 = (TextView) v.findViewById(R.id.tvshop_single_totalitem2);
            // Clamps the second index on the odd tail: for 5 items at row 2, index 5 is not below
            // 5, so index 4 is read again instead of reading past the end.
            int secondIndex = position * 2 + 1 < category_items.size() ? position * 2 + 1 : position * 2;
            totalitem2.setText(category_items.get(secondIndex).total_products + " Items");
            totalitem2.setVisibility(View.VISIBLE);

            llSingleItemCol1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A category has subcategories only when its list is non-null and non-empty;
                    // otherwise it opens a product listing by id and name.
                    boolean hasSubcategories = !(category_items.get(position * 2).categories == null || category_items.get(position * 2).categories.size() == 0);
                    if (hasSubcategories) {
                        context.setFragment(new CategorListPager(context, category_items.get(position * 2)));
                    } else {
                        context.setFragment(new DirectCategoryPProductListing(context, category_items.get(position * 2).category_id, category_items.get(position * 2).name));
                    }
                }
            });

            String name = category_items.get(position * 2).name;
            tvname1.setText(name);

            final String image_name1 = category_items.get(position * 2).image_full;
            // Images load only for non-null URLs, and the logo placeholder shows while Glide
            // loads.
            if (image_name1 != null) {
                Glide.with(context)
                        .load(image_name1).placeholder(R.drawable.logo1).into(ivImage1);
            }

            int i = position * 2 + 1;

            // Skips filling the second column when 2p + 1 equals the cached size, which happens on
            // the last row of an odd-sized list; for 5 items, row 2 gives 5.
            if (i != size) {
                Log.d(TAG, "size" + size);
                name = category_items.get((position * 2) + 1).name;
                tvname2.setText(name);

                final String image_name2 = category_items.get((position * 2) + 1).image_full;
                if (image_name2 != null) {
                    Glide.with(context)
                            .load(image_name2).placeholder(R.drawable.logo1).into(ivImage2);
                }
                llSingleItemCol2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean hasSubcategories = !(category_items.get((position * 2) + 1).categories == null || category_items.get((position * 2) + 1).categories.size() == 0);
                        if (hasSubcategories) {
                            context.setFragment(new CategorListPager(context, category_items.get((position * 2) + 1)));
                        } else {
                            context.setFragment(new DirectCategoryPProductListing(context, category_items.get((position * 2) + 1).category_id, category_items.get((position * 2) + 1).name));
                        }
                    }
                });
            }
            // On the last row of an odd list, the empty second column is made INVISIBLE, not GONE,
            // so it keeps its space and the single card stays in the left half. For size 5, row 5
            // / 2 = 2 matches.
            if (position == size / 2 && size % 2 == 1) {
                llSingleItemCol2.setVisibility(View.INVISIBLE);
            }
            return v;
        }

        /**
         * List mode shows one category per row, at the same index as the row.
         */
        private View getListView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.shop_single_item_listview, null, false);
            final LinearLayout llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
            TextView tvname = (TextView) v.findViewById(R.id.tvshop_single_name1);
            ImageView ivImage = (ImageView) v.findViewById(R.id.ivshop_single_image1);
            TextView totalitem = (TextView) v.findViewById(R.id.tvShop_total_item);
            totalitem.setText(category_items.get(position).total_products + " Items");
            totalitem.setVisibility(View.VISIBLE);
            llSingleItemCol1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean hasSubcategories = !(category_items.get(position).categories == null || category_items.get(position).categories.size() == 0);
                    if (hasSubcategories) {
                        context.setFragment(new CategorListPager(context, category_items.get(position)));
                    } else {
                        context.setFragment(new DirectCategoryPProductListing(context, category_items.get(position).category_id, category_items.get(position).name));
                    }
                }
            });
            String name = category_items.get(position).name;
            tvname.setText(name);

            final String image1 = category_items.get(position).image_full;
            if (image1 != null) {
                Glide.with(context)
                        .load(image1).placeholder(R.drawable.logo1).into(ivImage);
            }
            return v;
        }
    }
}
