/*
 * Lists filter groups, one row each, showing the group name and a summary of the options chosen in
 * that group. The summary is built by finding the selected group with the same filter_group_id and
 * joining its filter names with commas. A group with no selection keeps the layout's default
 * summary text.
 */
package com.branotia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branotia.R;
import com.branotia.model.Filter;
import com.branotia.model.FilterGroup;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
    private ArrayList<FilterGroup> filterGroups;
    Context context;
    /**
     * Groups that hold only the chosen filters. They are matched to rows by filter_group_id, not
     * by position.
     */
    private ArrayList<FilterGroup> selectedFilters;

    public FilterAdapter(Context context, ArrayList<FilterGroup> filterGroups, ArrayList<FilterGroup> selectedFilters)
    {
        this.context=context;
        this.filterGroups=filterGroups;
        this.selectedFilters=selectedFilters;
    }

    @Override
    public int getCount() {
        Log.d("Filter adapter","filter groupsize"+filterGroups.size());
        return filterGroups.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; the passed convertView is not reused.
        View  v=li.inflate(R.layout.filergroup_layout,null);
        TextView FilterGroupname=(TextView)v.findViewById(R.id.tvshop_single_category_name);
        FilterGroupname.setText(filterGroups.get(position).name);
        Log.d("filter adapter ","set name");
        TextView FilterName=(TextView)v.findViewById(R.id.tvshop_single_category_results);

        // selectedFilters may be null when nothing is selected; the summary text is then left as
        // laid out.
        if(selectedFilters!=null){
            String name="";
            Log.d("filterGroup layout","filter group"+name);

            for (FilterGroup selectedGroup :selectedFilters)
            {
                Log.d("Filter Adapter","for loop");
                if(selectedGroup.filter_group_id==filterGroups.get(position).filter_group_id)
                {   Log.d("Filter Adapter","for loop");

                    // j counts filters from 1, so the last one, where j equals count, gets no
                    // trailing separator. Names Red, Blue and Green become "Red, Blue, Green". A
                    // single filter gives just its name, and an empty filter list sets an empty
                    // summary.
                    int j=1;int count=selectedGroup.filter.size();
                Log.d("Filter Adapter","for loop"+Log.d("Filter Adapter","for loop"));
                    for (Filter filter:selectedGroup.filter) {
                        if(j==count)
                        {
                            name+=filter.name; Log.d("filterGroup layout","filter group"+name);
                        }
                        else
                            name+=filter.name+", ";
                        j++;
                    }
                    FilterName.setText(name);
                    // Only the first selected group with a matching id is used.
                    break;
                }
            }

        }

        return v;
    }
}
