package com.branotia.JSONParser;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialProduct {

    private static final String TAG = SpecialProduct.class.getSimpleName();

    /**
     * Maps the "products" object of a Gson JsonObject onto this class with Jackson. Returns null
     * if the key is missing or mapping fails.
     */
    public SpecialProduct getproduct(JsonObject jobj) {
        SpecialProduct shipping;
        try {

            JsonObject jarry = jobj.getAsJsonObject("products");
            ObjectMapper mapper = new ObjectMapper();

            Log.d(TAG,"Special product load");
            shipping = new SpecialProduct();
            // Jackson parses the Gson object's JSON text, so both libraries must agree on the
            // serialized form.
            shipping = mapper.readValue(jarry.toString(),SpecialProduct.class);
            Log.d("data",shipping.toString());

        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            shipping = null;
            e.printStackTrace();
        }
        return shipping;
    }
}
