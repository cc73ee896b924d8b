/*
 * Sets the hosting NavigationDrawer's action bar title to one category's name and shows its back
 * icon each time the fragment's view is created, then returns whatever view the base Fragment
 * class supplies.
 */
package com.branotia.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branotia.NavigationDrawer;
import com.branotia.model.Category;

public class CategoryListPager extends Fragment implements View.OnClickListener{
	private Category category ;
	private NavigationDrawer context;

	private PagerTabStrip tabs;
	private String categoryName;
	private String TAG = CategoryListPager.class.getSimpleName();
	/**
	 * The name is copied from the category once, here, so a null category throws a
	 * NullPointerException at construction.
	 */
	public CategoryListPager(NavigationDrawer context, Category category){
		this.context = context;
		this.category = category;
		categoryName = category.name;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		 context.setActionBarTitle(categoryName);
		 context.setBackIcon(View.VISIBLE);
		
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		
	}

}
