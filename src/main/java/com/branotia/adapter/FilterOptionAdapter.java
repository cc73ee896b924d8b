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

/**
 * Checkbox list of the filters in one group, writing choices into a shared selected list.
 */
public class FilterOptionAdapter extends BaseAdapter {


    private ArrayList<Filter> filter;
    private Context context;
    private FilterGroup filterItem;
    public ArrayList<Filter> selectedFilter1 = new ArrayList<>();
    private  String TAG=FilterOptionAdapter.class.getSimpleName();
    public FilterOptionAdapter(Context c, FilterGroup filterItem, ArrayList<Filter> selectedFilter)
    {
        this.context=c;
        this.filter=filterItem.filter;
        this.filterItem=filterItem;
        // The passed list is kept by reference, so checks made here change the caller's list
        // directly; passing null keeps the empty default.
        if(selectedFilter!=null)
            this.selectedFilter1=selectedFilter;

    }
    @Override
    public int getCount() {
        Log.d(TAG,"filter option "+filter.size());

        return filter.size();
    }

    @Override
    public FilterGroup getItem(int i) {
        return filterItem;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater li=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View v=li.inflate(R.layout.single_option_checkbox,null,false);
        CheckBox checkbox=(CheckBox)v.findViewById(R.id.chk);
        // Rows are checked when their filter_id appears in the selection; inflating anew each time
        // keeps stale check state away.
        if(selectedFilter1!=null)
        {
            for (Filter f:selectedFilter1) {
                if(f.filter_id==filter.get(position).filter_id)
                {
                    checkbox.setChecked(true);
                    Log.d(TAG,"check box is check");
                    break;
                }
            }
        }

        checkbox.setText(filter.get(position).name);

        // Listener is set after setChecked so restoring the saved state does not re-add the
        // filter.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    // Checking adds the filter only if its id is absent, so the list holds no
                    // duplicate ids.
                    if(!Iscontains(filter.get(position).filter_id,false))
                        selectedFilter1.add(filter.get(position));

                }
                else
                {

                    // Unchecking removes the entry inside Iscontains; the branch only logs.
                    if (Iscontains(filter.get(position).filter_id,true))
                    {Log.d(TAG,"remove filter :: "+filter.get(position).name);
                    }
                }
            }
        });
        return v;
    }

    /**
     * Finds the first selected filter with id FID; when ForRemove is true it also removes it.
     * Returns whether one was found. Breaking right after remove keeps the index loop valid.
     */
    private boolean Iscontains(int FID, boolean ForRemove) {
        boolean flag=false;
        for (int i=0;i<selectedFilter1.size();i++)
        {

            Log.d(TAG,"selected filter"+selectedFilter1.size());
            if(selectedFilter1.get(i).filter_id==FID)
            {
                if(ForRemove)
                selectedFilter1.remove(i);
                flag=true;Log.d(TAG,"falg value"+flag);
                break;
            }
        }
        return flag;
    }
}
