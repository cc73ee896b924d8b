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
     * Holds the "filtergroups" JSON text from the last category call; kept from earlier calls
     * otherwise.
     */
    public String StringFilterObject="";
    public ItemsInitiator() {
    }

    /**
     * Reads data[Lable]["products"]. Returns null on any failure; a missing "filtergroups" when
     * Lable is "category" leaves StringFilterObject as it was.
     */
    public ArrayList<Item> getItems(String data, String Lable) {
        ArrayList<Item> ar_list = null;

        try {
            JSONArray jarry;

            JSONObject jobj = new JSONObject(data);
            jobj = jobj.getJSONObject(Lable);
            jarry = jobj.getJSONArray("products");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            ar_list = new ArrayList<>();
            ar_list = mapper.readValue(jarry.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Item.class));
            if (Lable.equals("category") && jobj.has("filtergroups")) {
                StringFilterObject = (jobj.getJSONArray("filtergroups")).toString();
            }
        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            ar_list = null;
        }

        return ar_list;
    }
    /**
     * Same mapping, but "products" sits at the top level of data.
     */
    public ArrayList<Item> getSearchItems(String data) {
        ArrayList<Item> ar_list = null;

        try {
            JSONArray jarry;

            JSONObject jobj = new JSONObject(data);
            jarry = jobj.getJSONArray("products");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            ar_list = new ArrayList<>();
            ar_list = mapper.readValue(jarry.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Item.class));
        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            ar_list = null;
        }

        return ar_list;
    }
}
