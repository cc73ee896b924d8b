/*
 * Maps product lists from JSON responses into Item models with Jackson. getItems reads the
 * products under a caller-chosen key and, for the "category" key, also keeps the filter groups as
 * raw JSON text in the public StringFilterObject field for later use; getSearchItems reads
 * products at the top level. Both return null on any error.
 */
package com.branotia.JSONParser;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is helper class to parse Items using Jackson Parser
 */

public class ItemsInitiator {

    private String TAG = "ItemsInitiator";
    /**
     * Starts as an empty string and is only ever replaced, so one instance reused across requests
     * can still carry filter groups from an earlier category response.
     */
    public String StringFilterObject="";
    public ItemsInitiator() {
    }

    /**
     * Reads data[key]["products"]. Returns null on any failure; a missing "filtergroups" when
     * key is "category" leaves StringFilterObject as it was.
     */
    public ArrayList<Item> getItems(String data, String key) {
        ArrayList<Item> items = null;

        try {
            JSONArray productsArray;

            JSONObject jobj = new JSONObject(data);
            jobj = jobj.getJSONObject(key);
            productsArray = jobj.getJSONArray("products");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            items = mapper.readValue(productsArray.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Item.class));
            // The filter check runs after the products are mapped, so when mapping fails the
            // filters are not stored either.
            if (key.equals("category") && jobj.has("filtergroups")) {
                StringFilterObject = (jobj.getJSONArray("filtergroups")).toString();
            }
        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            items = null;
        }

        return items;
    }
    public ArrayList<Item> getSearchItems(String data) {
        ArrayList<Item> items = null;

        try {
            JSONArray productsArray;

            JSONObject jobj = new JSONObject(data);
            productsArray = jobj.getJSONArray("products");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            items = mapper.readValue(productsArray.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Item.class));
        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            items = null;
        }

        return items;
    }
}
