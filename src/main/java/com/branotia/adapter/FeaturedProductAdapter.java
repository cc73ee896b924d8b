/*
 * Supplies product cells for a horizontal list. Each cell is set to a fixed pixel width and shows
 * a thumbnail, name and price. A tap starts NavigationDrawer again in product-pager mode. It
 * passes the ids and names of every product in the adapter plus the tapped position, so the pager
 * can page across the whole set, starting at the tapped product.
 */
package com.branotia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.model.Item;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.ArrayList;

public class FeaturedProductAdapter extends BaseAdapter {

    ArrayList<Item> items;
    Context context;
    /**
     * Cell width in pixels, applied to every inflated cell.
     */
    private int itemWidth;
    public FeaturedProductAdapter(Context context,ArrayList<Item> items,int itemWidth){
        this.context=context;
        this.items=items;
        this.itemWidth=itemWidth;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(
                R.layout.single_latest_item_listview,
                null, false);


        // Width comes from itemWidth in pixels; the params type must match the horizontal list
        // used as parent.
        v.setLayoutParams(new AbsHListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        String img=items.get(position).thumb_image;
        String name=items.get(position).name;
        String price=items.get(position).price;
        String special=items.get(position).special;





        ImageView iv_product = (ImageView) v.findViewById(R.id.img_smilar_product);
        // A product without a thumbnail URL keeps whatever image the layout declares, and Glide is
        // not called.
        if(img!=null) {
            Glide.with(context).load(img).placeholder(R.drawable.logo1)
                    .into(iv_product);
        }

       TextView proname=(TextView)v.findViewById(R.id.tv_smilar_product_name);
        proname.setText(name);


        TextView proprice=(TextView)v.findViewById(R.id.tv_smilar_product_price);
        proprice.setText(price);

        // The special field holds the text "false" when there is no special price. Otherwise the
        // special text overwrites the regular price in the same view: a price of "$10" with
        // special "$8" shows "$8".
        if(!items.get(position).special.equals("false"))
        {  TextView spl = ((TextView) v.findViewById(R.id.tv_smilar_product_price));
            spl.setText(special);

        }



        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// The two parallel arrays are rebuilt from the current list at tap time, so index i in both refers
// to the same product. With three products and a tap on the second, the bundle carries arrays of
// length 3 and SelectedProductPage 1.
int ProductIdArray[]=new int[items.size()];   String ProductNameArray[]=new String[items.size()];
                for (int i=0;i<items.size();i++)
                {
                    ProductIdArray[i]=items.get(i).product_id;
                    ProductNameArray[i]=items.get(i).name;
                }
                Intent intent=new Intent(context, NavigationDrawer.class);
                Bundle b=new Bundle();
                b.putInt("ACTIVITY_CODE",Config.ACTIVITY_PRODUCT_LIST_PAGER);
                b.putInt("SelectedProductPage",position);
                b.putIntArray("ProductIdArray",ProductIdArray);
                b.putStringArray("ProductNameArray",ProductNameArray);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        return v;
    }


}
