/*
 * Shows one category's direct sub-categories as swipeable tabs, each page holding either a further
 * level of sub-categories or a product page. onCreateView sets the host's title and back icon,
 * styles the tab strip, builds MyPagerAdapter from category.categories and binds the strip to the
 * pager. The adapter creates pages through this fragment's child fragment manager. Each page
 * receives the host activity and the same tab strip instance.
 */
package com.branotia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.branotia.config.Config;
import com.branotia.model.Category;
import com.branotia.ui.ChildCategoryListing;

import java.util.ArrayList;

public class CategorListPager extends Fragment {

    private String TAG = CategorListPager.class.getName();


    private ViewPager pager;

    private PagerSlidingTabStrip tabs;
    private String categoryName;


    private NavigationDrawer context;
    private Category category;

    /**
     * Takes the host activity and the category to expand; the title is copied from cat.name here,
     * so a null cat fails at construction time.
     */
    public CategorListPager(NavigationDrawer _context, Category cat) {
        this.context = _context;
        this.category = cat;
        this.categoryName = cat.name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "CategoryListpager");
        View v = inflater.inflate(R.layout.layout_category_pager, container, false);

        context.setActionBarTitle(categoryName);
        context.setBackIcon(View.VISIBLE);
        tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);

        tabs.setDividerColor(context.getResources().getColor(R.color.primary_blue));
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setIndicatorHeight(Config.dpToPx(2));
        tabs.setTextSize(Config.dpToPx(15));

        pager = (ViewPager) v.findViewById(R.id.pager);
        // Converts 4 dp to pixels with the screen density, so on a density-2.0 screen the gap
        // between pages is 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        Log.d(TAG, "" + category.categories.size());
        try {
            if (category.categories != null && category.categories.size() > 0)
            {
            }
            // One tab is created per direct child category, in list order.
            MyPagerAdapter adapter = new MyPagerAdapter(category.categories);

            pager.setAdapter(adapter);

            // PagerSlidingTabStrip reads the adapter from the pager when it is attached, so the
            // adapter must already be set on the line above.
            tabs.setViewPager(pager);
            tabs.setTextColor(Color.WHITE);
            tabs.setAllCaps(true);


        } catch (Exception e) {
            // Any exception while wiring the pager is only printed, and the inflated view is still
            // returned.
            e.printStackTrace();
        }


        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Serves one page per child category, using the category names as tab titles.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {


        ArrayList<Category> categoryItem = null;


        public MyPagerAdapter(ArrayList<Category> categoryItem) {
            // The child fragment manager keeps the pages nested inside this fragment rather than
            // in the activity.
            super(getChildFragmentManager());

            this.categoryItem = categoryItem;
            Log.d(TAG, "MYPageAdapter");

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryItem.get(position).name;
        }

        @Override
        public int getCount() {
            return categoryItem.size();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // categories with sub-categories get another level of listing, leaves show their products
            if (categoryItem.get(position).categories.size() != 0) {
                Log.d(TAG, "ChildCategory fragment call");
                // The shared tab strip is passed down so the nested listing can work with the same
                // tabs.
                fragment = new ChildCategoryListing(context, categoryItem.get(position), tabs);
            } else {
                Log.d(TAG, "ShoapActivity fragment call");
                // The numeric category id is turned into a string by concatenating it with an
                // empty string.
                fragment = new ShopActivity(context, categoryItem.get(position).category_id + "",
                        categoryItem.get(position).name, tabs);

            }
            return fragment;
        }

    }


}
