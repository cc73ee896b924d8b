/*
 * Shows the related products of one ItemDetails in a ListView whose rows are built by the inner
 * ShopItemsAdapter, either one product per row or two per row depending on the shared
 * Config.VIEW_TYPE setting. onCreateView wires the views and the adapter and hides the sort and
 * filter bars. onClick flips Config.VIEW_TYPE and calls notifyDataSetChanged, which makes the
 * adapter recompute its row count and rebuild its rows in the new layout. Tapping a product starts
 * NavigationDrawer with the ids and names of every related product plus the index of the tapped
 * one.
 */
package com.branotia;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.branotia.config.Config;
import com.branotia.model.Item;
import com.branotia.model.ItemDetails;

import java.util.ArrayList;

public class SimilarActivity extends Fragment implements View.OnClickListener {
    private int id = 0;
    private String TAG = SimilarActivity.class.getSimpleName();
    /**
     * The hosting NavigationDrawer, passed in by the caller rather than taken from getActivity;
     * the adapter uses it to inflate rows, load images and start activities.
     */
    private NavigationDrawer context;
    private ItemDetails item;
    private ProgressBar progressBar;
    private LinearLayout LLFooter;
    private TextView tvEmpty, tvViewType;
    private ListView listview;
    private ShopItemsAdapter shopItemsAdapter;
    private ImageView IVViewType;
    private LinearLayout llsort, llfilter;
    private static String relresponse;
    private String ProductId;

    /**
     * Both arguments are only stored here; item.related_products must be non-null by the time
     * onCreateView runs, because the adapter reads its size at once.
     */
    public SimilarActivity(NavigationDrawer context, ItemDetails item) {
        this.context = context;
        this.item = item;
        Log.d(TAG, "similar Activity" + ProductId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.shop, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar);
        listview = (ListView) v.findViewById(R.id.lvShopItems);
        IVViewType = (ImageView) v.findViewById(R.id.iv_view_type);
        tvViewType = (TextView) v.findViewById(R.id.tv_list);
        tvEmpty = (TextView) v.findViewById(R.id.empty);
        LLFooter = (LinearLayout) v.findViewById(R.id.footer_layout);
        llsort = (LinearLayout) v.findViewById(R.id.ll_sort);
        llfilter = (LinearLayout) v.findViewById(R.id.ll_filter);

        // With tvEmpty registered as the empty view, the ListView itself shows or hides it from
        // the adapter's count once setAdapter runs, which overrides the visibility set just below.
        listview.setEmptyView(tvEmpty);
        shopItemsAdapter = new ShopItemsAdapter(context, item.related_products);

        if (shopItemsAdapter != null) {
            tvEmpty.setVisibility(View.GONE);
            listview.setAdapter(shopItemsAdapter);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }

        // The icon shows the layout a tap would switch to: grid mode shows the list icon and list
        // mode shows the grid icon.
        if (Config.VIEW_TYPE == Config.GRIDVIEW) {
            IVViewType.setImageResource(R.drawable.ic_list);
        } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
            IVViewType.setImageResource(R.drawable.ic_gridview);
        }

        v.findViewById(R.id.ll_view_type).setOnClickListener(this);


        // This screen offers only the view-type toggle, so the sort and filter controls of the
        // shop layout are hidden.
        llsort.setVisibility(View.GONE);
        llfilter.setVisibility(View.GONE);

        return v;
    }


    @Override
    public void onClick(View v) {
        // Only the view-type control is registered with this listener, in onCreateView.
        switch (v.getId()) {
            case R.id.ll_view_type:
                if (shopItemsAdapter != null) {
                    // Config.VIEW_TYPE is a static setting, so the chosen layout outlives this
                    // fragment; like the icon, the label names the layout a further tap would
                    // switch to.
                    if (Config.VIEW_TYPE == Config.GRIDVIEW) {
                        Config.VIEW_TYPE = Config.LISTVIEW;
                        IVViewType.setImageResource(R.drawable.ic_gridview);
                        tvViewType.setText(getResources().getString(R.string.grid));
                    } else {
                        Config.VIEW_TYPE = Config.GRIDVIEW;
                        IVViewType.setImageResource(R.drawable.ic_list);
                        tvViewType.setText(getResources().getString(R.string.list));
                    }
                    // Makes the ListView call getCount and getView again, so every row is rebuilt
                    // for the new mode.
                    shopItemsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Presents items either one per row (list) or two per row (grid); rows are inflated fresh on
     * each getView call and convertView is not reused.
     */
    public class ShopItemsAdapter extends BaseAdapter {
        private Context context;
        ArrayList<Item> items;
        /**
         * Item count that getGridView uses to decide whether a row has a second product; it is set
         * from the list in the constructor and by updateSize, and must match items.size(), which
         * getCount reads.
         */
        private int size;


        public ShopItemsAdapter(Context context, ArrayList<Item> items) {
            this.context = context;
            this.items = items;
            this.size = items.size();
            Log.d(TAG, "items size here..." + items.size());
        }

        @Override
        public boolean isEmpty() {
            return super.isEmpty();
        }

        @Override
        public int getCount() {
            if (Config.VIEW_TYPE == Config.GRIDVIEW) { // If grid view
                // In grid mode each row holds two products, rounded up: 5 items give 5 / 2 + 1 = 3
                // rows, while 4 items give 4 / 2 = 2 rows.
                return (items.size() % 2 == 1) ? items.size() / 2 + 1 : items.size() / 2;
            } else if (Config.VIEW_TYPE == Config.LISTVIEW) { // If list view
                return items.size();
            } else {
                // In any other mode the list has no rows, so getView is not asked for a view and
                // its null result is not reached.
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object or id; the click handlers read products straight from
            // items by index.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Changes only the count used for the grid's second-column check, not the count returned
         * by getCount.
         */
        public void updateSize(int Size) {
            this.size = Size;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // Dispatches on Config.VIEW_TYPE, which is read on every call, so a mode change takes
            // effect on the next redraw.
            if (Config.VIEW_TYPE == Config.GRIDVIEW) { //If Grid View
                v = getGridView(position, convertView, parent);
            } else if (Config.VIEW_TYPE == Config.LISTVIEW) { // If List view
                v = getListView(position, convertView, parent);
            }
            return v;
        }


        /**
         * Grid row position p shows items[2p] in the first column and items[2p+1] in the second;
         * for row 1 these are items 2 and 3.
         */
        private View getGridView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.shop_single_item_gridview, null, false);
            LinearLayout llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
            ImageView ivImage1 = (ImageView) v.findViewById(R.id.ivshop_single_image1);
            TextView tvname1 = (TextView) v.findViewById(R.id.tvshop_single_name1);
            TextView tvprice1 = (TextView) v.findViewById(R.id.tvshop_single_price1);


            LinearLayout llSingleItemCol2 = (LinearLayout) v.findViewById(R.id.llsingle_item_col2);
            ImageView ivImage2 = (ImageView) v.findViewById(R.id.ivshop_single_image2);
            TextView tvname2 = (TextView) v.findViewById(R.id.tvshop_single_name2);
            TextView tvprice2 = (TextView) v.findViewById(R.id.tvshop_single_price2);

            String name = null;
            //for the first coloum
            llSingleItemCol1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds parallel arrays of every product's id and name at tap time, so the
                    // opened pager can page through all the related products; SelectedProductPage
                    // is an index into these arrays, 2p for the first column.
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
            name = items.get(position * 2).name;
            tvname1.setText(name);
            Log.d(TAG, "similar activity" + tvname1);
            tvprice1.setText(items.get(position * 2).price);
            // Glide loads the thumbnail only when its URL is non-null, showing logo1 while it
            // loads; otherwise the image view keeps the layout's default.
            String image_name1 = items.get(position * 2).thumb_image;


            if ((image_name1) != null) {
                Glide.with(context).load(image_name1).placeholder(R.drawable.logo1).into(ivImage1);
            }


            // The second column is filled and made clickable only when 2p+1 differs from size:
            // with size 5, row 2 gives 2*2+1 = 5, so that column is skipped.
            if ((position * 2 + 1) != size) {
                Log.d(TAG, "size" + size);

                name = items.get(position * 2 + 1).name;
                tvname2.setText(name);
                tvprice2.setText(items.get(position * 2 + 1).price);
                String image_name2 = items.get(position * 2 + 1).thumb_image;

                if ((image_name2) != null) {

                    Glide.with(context).load(image_name2).placeholder(R.drawable.logo1).into(ivImage2);
                }
                //for the second coloum
                llSingleItemCol2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same as the first column's handler, but it selects index 2p+1, so row 1
                        // opens page 3.
                        int[] productIdArray = new int[items.size()];
                        String[] productNameArray = new String[items.size()];
                        for (int i = 0; i < items.size(); i++) {
                            productIdArray[i] = items.get(i).product_id;
                            productNameArray[i] = items.get(i).name;
                        }
                        Intent intent = new Intent(context, NavigationDrawer.class);
                        Bundle b = new Bundle();
                        b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
                        b.putInt("SelectedProductPage", (position) * 2 + 1);
                        b.putIntArray("ProductIdArray", productIdArray);
                        b.putStringArray("ProductNameArray", productNameArray);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });


            }
            // For an odd count the last row has one product, so its empty second cell is hidden
            // but keeps its space: with size 5, row 5 / 2 = 2 matches and 5 % 2 = 1.
            if (position == (size / 2) && ((size % 2) == 1)) {
                llSingleItemCol2.setVisibility(View.INVISIBLE);
            }
            return v;
        }

        /**
         * List row position p shows items[p], and a tap opens the pager at that same index.
         */
        private View getListView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.shop_single_item_listview, null, false);
            LinearLayout llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
            TextView tvname = (TextView) v.findViewById(R.id.tvshop_single_name1);
            TextView tvprice = (TextView) v.findViewById(R.id.tvshop_single_price1);
            ImageView lvimage = (ImageView) v.findViewById(R.id.ivshop_single_image1);
            String name = null;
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
                    b.putInt("SelectedProductPage", (position));
                    b.putIntArray("ProductIdArray", productIdArray);
                    b.putStringArray("ProductNameArray", productNameArray);
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            });
            //for the first coloum
            name = items.get(position).name;
            tvname.setText(name);
            tvprice.setText(items.get(position).price);
            String image1 = items.get(position).thumb_image;

            if ((image1) != null) {
                Glide.with(context).load(image1).placeholder(R.drawable.logo1).into(lvimage);
            }
            return v;
        }
    }
}
