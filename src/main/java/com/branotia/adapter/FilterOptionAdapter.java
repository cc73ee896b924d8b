/*
 * Shows each filter of one group as a checkbox and keeps a shared list of chosen filters in step
 * with the user's checks. A row starts checked when a filter with the same filter_id is already in
 * that list. Checking a row adds its filter unless that id is already present. Unchecking removes
 * the entry with that id through Iscontains.
 */
package com.branotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.branotia.R;
import com.branotia.model.Filter;
import com.branotia.model.FilterGroup;

import java.util.ArrayList;

public class FilterOptionAdapter extends BaseAdapter {


    private ArrayList<Filter> filters;
    private Context context;
    private FilterGroup filterGroup;
    public ArrayList<Filter> selectedFilters = new ArrayList<>();
    private  String TAG=FilterOptionAdapter.class.getSimpleName();
    public FilterOptionAdapter(Context context, FilterGroup filterGroup, ArrayList<Filter> selectedFilters)
    {
        this.context=context;
        this.filters=filterGroup.filter;
        this.filterGroup=filterGroup;
        // The passed list is kept by reference, so checks made here change the caller's list
        // directly; passing null keeps the empty default.
        if(selectedFilters!=null)
            this.selectedFilters=selectedFilters;

    }
    @Override
    public int getCount() {
        Log.d(TAG,"filter option "+filters.size());

        return filters.size();
    }

    @Override
    public FilterGroup getItem(int position) {
        // Every position returns the whole group, not the single filter at that position.
        return filterGroup;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater li=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View v=li.inflate(R.layout.single_option_checkbox,null,false);
        CheckBox checkbox=(CheckBox)v.findViewById(R.id.chk);
        // The starting check state is set before the listener is attached, so restoring a checked
        // row does not run the add logic.
        if(selectedFilters!=null)
        {
            for (Filter selectedFilter:selectedFilters) {
                if(selectedFilter.filter_id==filters.get(position).filter_id)
                {
                    checkbox.setChecked(true);
                    Log.d(TAG,"check box is check");
                    break;
                }
            }
        }

        checkbox.setText(filters.get(position).name);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    // The id check stops the same filter being added twice when a row is checked
                    // again.
                    if(!Iscontains(filters.get(position).filter_id,false))
                        selectedFilters.add(filters.get(position));

                }
                else
                {

                    if (Iscontains(filters.get(position).filter_id,true))
                    {Log.d(TAG,"remove filter :: "+filters.get(position).name);
                    }
                }
            }
        });
        return v;
    }

    /**
     * Scans selectedFilters for an entry whose filter_id is FID and returns whether one was found.
     * When ForRemove is true it also removes the first match, so a single call both tests and
     * deletes. Breaking right after the removal keeps the loop index from moving past the entries
     * that shifted down.
     */
    private boolean Iscontains(int FID, boolean ForRemove) {
        boolean found=false;
        for (int i=0;i<selectedFilters.size();i++)
        {

            Log.d(TAG,"selected filter"+selectedFilters.size());
            if(selectedFilters.get(i).filter_id==FID)
            {
                if(ForRemove)
                selectedFilters.remove(i);
                found=true;Log.d(TAG,"falg value"+found);
                break;
            }
        }
        return found;
    }
}
