/*
 * Supplies product rows to an Android list or grid, with getCount and getView both branching on
 * Config.VIEW_TYPE. In grid mode each row shows two items, at indices position*2 and position*2+1;
 * in list mode each row shows the item at the row's own position. Each row gets the item's name
 * and price, plus a thumbnail fetched asynchronously through the shared Volley ImageLoader from
 * AppController. Tapping an item collects the ids and names of all items and restarts
 * NavigationDrawer with a Bundle that opens the product pager at the tapped index. The size field
 * decides whether a grid row has a second item, so it must match items.size().
 */
package com.branotia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.model.Item;
import com.branotia.volley.AppController;

import java.util.ArrayList;

public class ShoapItemAdapter1 extends BaseAdapter {

    /**
     * Item count read only by getGridView; it is set in the constructor and changed only through
     * updateSize, while getCount reads items.size() directly.
     */
    int size;

    private static String TAG = ShoapItemAdapter1.class.getSimpleName();

    /**
     * The hosting activity, used both to inflate rows and to start the product pager.
     */
    private NavigationDrawer context;

    /**
     * Held by reference as passed in, so later changes to the list show up in getCount and
     * getView.
     */
    ArrayList<Item> items;

    public ShoapItemAdapter1(NavigationDrawer context, ArrayList<Item> items) {
        this.context = context;
        this.items = items;

        size = items.size();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public int getCount() {
        // grid mode shows two items per row
        if (Config.VIEW_TYPE == Config.GRIDVIEW) {
            // Rounds up so an odd final item still gets a row, e.g. 5 items give 5/2+1 = 3 rows
            // and 4 items give 2; an empty list gives 0.
            return (items.size() % 2 == 1) ? (items.size() / 2 + 1) : (items
                    .size() / 2);
        } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
            return items.size();

        } else {
            // Any other view type yields no rows, so getView is never asked for one.
            return 0;
        }
    }

    /**
     * Must be called whenever the item list changes size, or the grid's second-column checks use a
     * stale count.
     */
    public void updateSize(int Size) {
        size = Size;
    }

    @Override
    public Object getItem(int position) {
        // Rows read from items by index themselves, so no item object or id is exposed here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null only for an unknown view type, which getCount already reduces to zero rows.
        View v = null;

        if (Config.VIEW_TYPE == Config.GRIDVIEW) {
            v = getGridView(position, convertView, parent);
            // Adds 10 pixels of top padding to the first row alone.
            if (position == 0)
                v.setPadding(0, 10, 0, 0);
        } else if (Config.VIEW_TYPE == Config.LISTVIEW) {
            v = getListView(position, convertView, parent);
            if (position == 0)
                v.setPadding(0, 10, 0, 0);
        }

        return v;

    }

    @SuppressWarnings("deprecation")
    private View getGridView(final int position, View convertView,
                             ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row and ignores convertView, so no state from an earlier row
        // can carry over.
        View v = inflater.inflate(R.layout.shop_single_item_gridview, null, false);


        LinearLayout llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
		TextView tvName1 = (TextView) v.findViewById(R.id.tvshop_single_name1);
		TextView tvPrice1 = (TextView) v.findViewById(R.id.tvshop_single_price1);
        final ImageView ivImage1 = (ImageView) v.findViewById(R.id.ivshop_single_image1);

		LinearLayout llSingleItemCol2=(LinearLayout)v.findViewById(R.id.llsingle_item_col2);
		final ImageView ivImage2 = (ImageView) v.findViewById(R.id.ivshop_single_image2);
		TextView tvName2 = (TextView) v.findViewById(R.id.tvshop_single_name2);
		TextView tvPrice2 = (TextView) v.findViewById(R.id.tvshop_single_price2);

		TextView tvspprice1 = (TextView) v.findViewById(R.id.tvshop_single_dprice1);
		TextView tvspprice2 = (TextView) v.findViewById(R.id.tvshop_single_dprice2);

		llSingleItemCol1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The full list is sent, not just the tapped item, so the pager can page through
				// every product in the same order as this adapter.
				int[] productIdArray=new int[items.size()];
				String[] productNameArray=new String[items.size()];
				for(int i=0;i<items.size();i++){
					productIdArray[i]=items.get(i).product_id;
					productNameArray[i]=items.get(i).name;
				}
				
				Intent intent = new Intent(context, NavigationDrawer.class);
			    Bundle b = new Bundle();
			    b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
			    // The left column of grid row p holds item 2p, e.g. row 2 opens page 4.
			    b.putInt("SelectedProductPage", position*2);
			    b.putIntArray("ProductIdArray", productIdArray);
			    b.putStringArray("ProductNameArray", productNameArray);
			    intent.putExtras(b);
			    context.startActivity(intent);
			}
		});

		
		String name = items.get(position * 2).name;
		tvName1.setText(name);

		String description = items.get(position * 2).description;

        String image_name1 = items.get(position * 2).thumb_image;


		// With a special price, the special goes in the main price view and the regular price is
		// shown struck through beside it; the strike flag is OR'ed in so existing paint flags stay
		// set.
		if (items.get(position * 2).special != null) {
			tvPrice1.setText(items.get(position * 2).special);
			tvspprice1.setText(items.get(position * 2).price);
			tvspprice1.setPaintFlags(tvspprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tvspprice1.setVisibility(View.VISIBLE);
		}
		else
		{
			tvPrice1.setText(items.get(position * 2).price);
		}

		
		// Volley may call onResponse straight away with a null bitmap while the download runs and
		// again once it arrives, hence the null check in the callback.
		if(image_name1!=null)
		{
			ImageLoader imageLoader= AppController.getInstance().getImageLoader();

			imageLoader.get(image_name1, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "Image Load Error: " + error.getMessage());
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response.getBitmap() != null) {
						// load image into imageview
						ivImage1.setImageBitmap(response.getBitmap());
					}
				}
			});
		}

		// Fills the right column only if item 2p+1 exists, e.g. with size 4, row 1 has 3 != 4 and
		// is filled; with size 5, row 2 has 5 == 5 and is skipped.
		if (position * 2 + 1 != size) {
		    Log.d(TAG, "size :"+size);
			name = items.get(position * 2 + 1).name;
			tvName2.setText(name);

			String description2 = items.get(position * 2 + 1).description;

            String image_name2 = items.get(position * 2 + 1).thumb_image;

			if (items.get(position * 2 + 1).special != null) {

				tvPrice2.setText(items.get(position * 2 + 1).special);
				tvspprice2.setText(items.get(position * 2 + 1).price);
				tvspprice2.setPaintFlags(tvspprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				tvspprice2.setVisibility(View.VISIBLE);
				tvspprice2.setVisibility(View.VISIBLE);
			}
			else
			{
				tvPrice2.setText(items.get(position * 2 + 1).price);
			}
			
			if(image_name2!=null)
			{
				ImageLoader imageLoader2= AppController.getInstance().getImageLoader();
			imageLoader2.get(image_name2, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,	boolean isImmediate) {
						if (response.getBitmap() != null) {
							// load image into imageview
							ivImage2.setImageBitmap(response.getBitmap());
						}
					}
				});
			}
			
			llSingleItemCol2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int[] productIdArray=new int[items.size()];
					String[] productNameArray=new String[items.size()];
					for(int i=0;i<items.size();i++){
						productIdArray[i]=items.get(i).product_id;
						productNameArray[i]=items.get(i).name;
					}
					
					Intent intent = new Intent(context, NavigationDrawer.class);
				    Bundle b = new Bundle();
				    b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
				    // The right column of grid row p opens page 2p+1.
				    b.putInt("SelectedProductPage", position*2+1);
				    b.putIntArray("ProductIdArray", productIdArray);
				    b.putStringArray("ProductNameArray", productNameArray);
				    intent.putExtras(b);
				    context.startActivity(intent);
					
				}
			});
		}

		// hide the empty second column on the last row of an odd-sized list
		if (position == size / 2) {
			// With size 5, row 2 equals 5/2 and the size is odd, so the right column becomes
			// INVISIBLE, which keeps its layout space.
			if (size % 2 == 1)
				llSingleItemCol2.setVisibility(View.INVISIBLE);
		}

        return v;
    }

    /**
     * One item per row, indexed directly by position; same flow as a grid column.
     */
    private View getListView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.shop_single_item_listview, null, false);

        LinearLayout llSingleItemCol1 = (LinearLayout) v.findViewById(R.id.llsingle_item_col1);
        final ImageView ivImage1 = (ImageView) v.findViewById(R.id.ivshop_single_image1);
        TextView  tvName1= (TextView) v.findViewById(R.id.tvshop_single_name1);
        TextView tvPrice1 = (TextView) v.findViewById(R.id.tvshop_single_price1);
		TextView tvspprice1 = (TextView) v.findViewById(R.id.tvshop_single_dprice1);

		llSingleItemCol1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int[] productIdArray=new int[items.size()];
				String[] productNameArray=new String[items.size()];
				for(int i=0;i<items.size();i++){
					productIdArray[i]=items.get(i).product_id;
					productNameArray[i]=items.get(i).name;
				}
				
				Intent intent = new Intent(context, NavigationDrawer.class);
			    Bundle b = new Bundle();
			    b.putInt("ACTIVITY_CODE", Config.ACTIVITY_PRODUCT_LIST_PAGER);
			    // In list mode the row position is itself the item index passed to the pager.
			    b.putInt("SelectedProductPage", position);
			    b.putIntArray("ProductIdArray", productIdArray);
			    b.putStringArray("ProductNameArray", productNameArray);
			    Log.d(TAG, "ProductIdArray"+productIdArray.length);
			    intent.putExtras(b);
			    context.startActivity(intent);

			}
		});

		String name = items.get(position).name;
		tvName1.setText(name);

		String description = items.get(position).description;

        String image_name1 = items.get(position).thumb_image;


		// Shows the special as the main price and makes the regular price visible; unlike grid
		// mode, no strike-through flag is set here.
		if (items.get(position).special != null) {
			tvPrice1.setText(items.get(position).special);
			tvspprice1.setText(items.get(position).price);
			tvspprice1.setVisibility(View.VISIBLE);
		}
		else
		{
			tvPrice1.setText(items.get(position).price);
		}


		if(image_name1!=null)
		{
			ImageLoader imageLoader= AppController.getInstance().getImageLoader();

			imageLoader.get(image_name1, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "Image Load Error: " + error.getMessage());
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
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
