/*
 * Turns cart JSON into a Cart model with Jackson, either from a named nested object of an already
 * parsed response or from a raw JSON string. Both overloads hand Jackson the org.json object's
 * text, and both return null after logging when a key, the syntax or the mapping fails.
 */
package com.branotia.JSONParser;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.Cart;

import org.json.JSONObject;

/**
 * This is helper class to parse cart  items using Jackson Parser
 */


public class CartGetter {

    private String TAG = "CartItemGetter";

    public Cart getCartItems(JSONObject jobj, String operation_tag) {
        Cart cart = null;

        try {
            JSONObject jobject = jobj.getJSONObject(operation_tag);
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load1");
            cart = mapper.readValue(jobject.toString(), Cart.class);
        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            cart = null;
        }

        return cart;
    }
    public Cart getCartItems(String data) {
        Cart cart = null;

        try {
            // Parsing into a JSONObject first means text that is not a JSON object fails here,
            // before Jackson runs, and the method returns null.
            JSONObject jobj = new JSONObject(data);

            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            cart = mapper.readValue(jobj.toString(), Cart.class);
        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            cart = null;
        }

        return cart;
    }
}
