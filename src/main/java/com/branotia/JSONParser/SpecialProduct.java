/*
 * Takes the "products" member from a Gson object, turns it back into JSON text and binds it
 * through Jackson onto a new SpecialProduct. This is an instance method, so a SpecialProduct must
 * already exist to build another. Failures are logged with a stack trace and return null.
 */
package com.branotia.JSONParser;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;

/**
 * Unknown JSON properties are skipped during binding instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialProduct {

    private static final String TAG = SpecialProduct.class.getSimpleName();

    public SpecialProduct getproduct(JsonObject jobj) {
        SpecialProduct product;
        try {

            JsonObject products = jobj.getAsJsonObject("products");
            ObjectMapper mapper = new ObjectMapper();

            Log.d(TAG,"Special product load");
            product = mapper.readValue(products.toString(),SpecialProduct.class);
            Log.d("data",product.toString());

        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            product = null;
            e.printStackTrace();
        }
        return product;
    }
}
