/*
 * Shows a swipeable pager of product pages, one SingleProductActivity fragment per product id,
 * opening at a chosen page. The action bar title stays in step with the page shown. The host
 * passes matching arrays of ids and names plus a start index, and onCreateView builds the pager
 * only when there is at least one id. The pager is held in a static field, so the instance that
 * last built its view is the one that owns it.
 */
package com.branotia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.SingleProductActivity;
import com.branotia.utils.CustomViewPager;

public class MainProductListing extends Fragment {
	private String ProductNameArray[];
	private String TAG = MainProductListing.class.getSimpleName();
	private int productArray[];
	private int SelectedProductPage;
	public static CustomViewPager ProductPager;
	private NavigationDrawer context;

	/**
	 * The name array is read at the same positions as the id array, so it must be at least as
	 * long, and SelectedProductPage must be a valid index into both.
	 */
	public MainProductListing(NavigationDrawer context, int[] productArray, String[] ProductNameArray, int SelectedProductPage) {
		this.context = context;
		this.productArray = productArray;
		this.ProductNameArray = ProductNameArray;
		this.SelectedProductPage = SelectedProductPage;
		Log.d(TAG, "MainProductListing");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_main_product_listing,
				container, false);
		context.setBackIcon(View.VISIBLE);
		context.setActionBarTheme(false);
		// With no products, nothing is wired and the static pager keeps whatever it held before.
		if (productArray.length > 0) {
			Log.d(TAG, "SelectedProductPage " + SelectedProductPage);
			ProductPager = (CustomViewPager) v.findViewById(R.id.mainProductPager);
			ProductPager.setOffscreenPageLimit(0);
			// The child fragment manager nests the product pages under this fragment's lifecycle.
			MyProductPagerAdapter pagerAdapter = new MyProductPagerAdapter(super.getChildFragmentManager());
			ProductPager.setAdapter(pagerAdapter);

			ProductPager.setCurrentItem(SelectedProductPage);

			// The title is set here because setCurrentItem runs before the listener below is
			// attached.
			context.setActionBarTitle(ProductNameArray[SelectedProductPage]);

			ProductPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					context.setActionBarTitle(ProductNameArray[position]);
					Log.d(TAG, "product Name Array" + ProductNameArray);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		}
		return v;
	}

	class MyProductPagerAdapter extends FragmentPagerAdapter {

		public MyProductPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return ProductNameArray[position];
		}

		@Override
		public int getCount() {
			Log.d(TAG, "Product Size:: " + productArray.length);
			return productArray.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position;
			// after that, the stored fragment is reused.
			Fragment myFragment = new SingleProductActivity(context, productArray[position]);
			return myFragment;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult3");
		super.onActivityResult(requestCode, resultCode, data);
	}
}
