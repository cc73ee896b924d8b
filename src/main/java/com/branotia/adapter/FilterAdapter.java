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

/**
 * Lists filter groups; each row shows the group name and, when selected, the chosen filter names.
 */
public class FilterAdapter extends BaseAdapter {
    private ArrayList<FilterGroup> filter;
    Context context;
    private ArrayList<FilterGroup> selectedFilters1;

    public FilterAdapter(Context c, ArrayList<FilterGroup> filter, ArrayList<FilterGroup> selectedFilters)
    {
        this.context=c;
        this.filter=filter;
        this.selectedFilters1=selectedFilters;
    }

    @Override
    public int getCount() {
        Log.d("Filter adapter","filter groupsize"+filter.size());
        return filter.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LayoutInflater li=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  v=li.inflate(R.layout.filergroup_layout,null);
        TextView FilterGroupname=(TextView)v.findViewById(R.id.tvshop_single_category_name);
        FilterGroupname.setText(filter.get(i).name);
        Log.d("filter adapter ","set name");
        TextView FilterName=(TextView)v.findViewById(R.id.tvshop_single_category_results);

        // selectedFilters1 may be null when nothing is selected; the summary text is then left as
        // laid out.
        if(selectedFilters1!=null){
            String name="";
            Log.d("filterGroup layout","filter group"+name);

            for (FilterGroup f :selectedFilters1)
            {
                Log.d("Filter Adapter","for loop");
                // Groups are matched by id, so a selected group must carry the same
                // filter_group_id as the shown group.
                if(f.filter_group_id==filter.get(i).filter_group_id)
                {   Log.d("Filter Adapter","for loop");

                    // j counts 1-based; the separator is skipped on the last item. Example:
                    // filters A, B, C give "A, B, C".
                    int j=1;int count=f.filter.size();
                Log.d("Filter Adapter","for loop"+Log.d("Filter Adapter","for loop"));
                    for (Filter fi:f.filter) {
                        if(j==count)
                        {
                            name+=fi.name; Log.d("filterGroup layout","filter group"+name);
                        }
                        else
                            name+=fi.name+", ";
                        j++;
                    }
                    FilterName.setText(name);
                    // Only the first matching selected group is used.
                    break;
                }
            }

        }

        return v;
    }
}
