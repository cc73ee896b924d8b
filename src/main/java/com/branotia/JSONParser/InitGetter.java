/*
 * Reads sections from a single JSON response string held since construction: the cart as text or
 * as a Cart model, the wishlist products, and store settings. Each method parses the whole string
 * again on every call, so the calls are independent and can come in any order. getSetting returns
 * nothing; it writes the settings into static AppSettings fields that other code reads.
 */
package com.branotia.JSONParser;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.AppSettings;
import com.branotia.model.Cart;
import com.branotia.model.wishlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitGetter
{
    private String TAG = "InitGetter";
    private String strData = null;

    public InitGetter(String strData)
    {
        this.strData = strData;
    }
    /**
     * Returns the "cart" object as JSON text, or null after printing the stack trace when the
     * string or the key is bad.
     */
    public String getCartString() {
        String strCart = null;
        try
        {
            JSONObject jobj = new JSONObject(strData);
            strCart = jobj.getJSONObject("cart").toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        return strCart;
    }

    public Cart getCart() {
        Cart cart = null;

        try {
            JSONObject jobj = new JSONObject(strData);

            JSONObject jobject = jobj.getJSONObject("cart");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            cart = mapper.readValue(jobject.toString(), Cart.class);

        } catch (Exception e) {
            e.printStackTrace();
            cart = null;
        }

        return cart;
    }

    /**
     * Starts with an empty list, so a failure anywhere in reading wishlist.products returns an
     * empty list rather than null, unlike the cart methods.
     */
    public ArrayList<wishlist> getWishlist() {
        ArrayList<wishlist> wishlistItems = new ArrayList<>();

        try {
            JSONArray jarray;

            JSONObject jobj = new JSONObject(strData);
            ObjectMapper mapper = new ObjectMapper();
            jobj = jobj.getJSONObject("wishlist");
            jarray = jobj.getJSONArray("products");
            Log.d(TAG,"load");
            wishlistItems = mapper.readValue(jarray.toString(),mapper.getTypeFactory().constructCollectionType(List.class,wishlist.class));

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return wishlistItems;
    }

    public void getSetting() {
        try {
            JSONObject jobj = new JSONObject(strData);
            jobj = jobj.getJSONObject("settings");
            Log.d(TAG,"load");
            // Fields are assigned one by one, so if a key is missing or has the wrong type, the
            // fields set before it keep their new values and the rest keep their old ones.
            AppSettings.store_title = jobj.getString("store_title");
            AppSettings.store_name = jobj.getString("store_name");
            AppSettings.store_owner = jobj.getString("store_owner");
            AppSettings.store_address = jobj.getString("store_address");
            AppSettings.store_email = jobj.getString("store_email");
            AppSettings.store_telephone = jobj.getString("store_telephone");
            AppSettings.store_fax = jobj.getString("store_fax");
            AppSettings.store_logo = jobj.getString("store_logo");
            AppSettings.display_product_count = jobj.getBoolean("display_product_count");
            AppSettings.default_customer_group_id = jobj.getInt("default_customer_group_id");
            AppSettings.account_terms = jobj.getString("account_terms");
            AppSettings.checkout_terms = jobj.getString("checkout_terms");
            // guest_checkout_allowed is set to true whatever the response holds; no key is read
            // for it.
            AppSettings.guest_checkout_allowed = true;
            AppSettings.no_stock_checkout = jobj.getBoolean("no_stock_checkout");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
