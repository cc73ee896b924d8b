/*
 * Feeds a grid of categories, one cell per entry. Each cell shows the category name and an image
 * loaded by Glide, with a logo as placeholder. Tapping a cell asks the hosting NavigationDrawer to
 * swap in a fragment. A category with no subcategories opens a product listing; any other opens a
 * pager over its subcategories.
 */
package com.branotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branotia.CategorListPager;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.model.Category;
import com.branotia.ui.DirectCategoryPProductListing;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {

    private ArrayList<Category> items;
    private NavigationDrawer context;

    public CategoryGridAdapter(NavigationDrawer context, ArrayList<Category> categories) {
        this.items = categories;
        this.context = context;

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
    public View getView(final int position, View view, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a fresh cell instead of reusing the passed view. With a null root,
        // the grid supplies the cell's layout params.
        View v = inflater.inflate(
                R.layout.shop_single_item_gridview2,
                null, false);
        TextView name = (TextView) v.findViewById(R.id.tvshop_single_name1);
        name.setText(items.get(position).name);

        String strImg = items.get(position).image_full;
        ImageView imgOffer = (ImageView) v.findViewById(R.id.ivshop_single_image1);

        Glide.with(context).load(strImg).placeholder(R.drawable.logo1)
                .into(imgOffer);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty subcategory list marks a leaf, so the listing is opened with the
                // category's id and name. Any other size opens the pager with the whole category.
                if(items.get(position).categories.size()==0) {
                    context.setFragment(new DirectCategoryPProductListing(context, items.get(position).category_id,items.get(position).name));
                }else

                context.setFragment(new CategorListPager(context, items.get(position)));
            }
        });


        return v;
    }
}
