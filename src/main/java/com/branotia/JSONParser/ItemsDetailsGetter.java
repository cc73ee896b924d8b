/*
 * Maps the "product" object of a parsed JSON response to an ItemDetails model with Jackson and
 * logs the result. A missing key or a mapping failure is logged and returns null.
 */
package com.branotia.JSONParser;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.ItemDetails;

import org.json.JSONObject;

/**
 * Helper class for parsing Items Details using Jackson Parser
 */

public class ItemsDetailsGetter {

    private String TAG = "ItemsDetailsGetter";

    public ItemDetails getItems(JSONObject jobj) {
        ItemDetails item = null;

        try {
            // getJSONObject throws when "product" is absent or not an object, which gives null.
            JSONObject jobject = jobj.getJSONObject("product");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            item = mapper.readValue(jobject.toString(), ItemDetails.class);
            Log.d("data",item.toString());
        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            item = null;
        }

        return item;
    }
}
