/*
 * Parses raw response text, then walks from "wishlist" to "products" and binds each product entry
 * to a wishlist model with Jackson.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.wishlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListGetter {

    Context context;
    String TAG="WishListGetter";
    public WishListGetter(Context context)
    {
        this.context=context;
    }
    public  ArrayList<wishlist> getWishlist(String data) {
        // Starts as an empty list, and the catch block leaves it untouched, so malformed text or a
        // missing key gives the caller an empty list rather than null.
        ArrayList<wishlist> wishlistItems = new ArrayList<>();
        try{
            JSONObject json = new JSONObject(data);
            json = json.getJSONObject("wishlist");

            JSONArray jarray = json.getJSONArray("products");
            ObjectMapper mapper = new ObjectMapper();

            Log.d(TAG,"1load");
           wishlistItems = mapper.readValue(jarray.toString(), mapper.getTypeFactory()
                    .constructCollectionType(List.class, wishlist.class));

        } catch (Exception e) {

                }
        return wishlistItems;
    }
}
