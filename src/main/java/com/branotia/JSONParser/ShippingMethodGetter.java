/*
 * Turns a parsed server response into a list of shipping methods. The "shipping_methods" array is
 * turned back into text and bound by Jackson onto ShippingMethod objects. Any failure along the
 * way, such as a missing key or a field that does not match, is logged and gives null instead of
 * an exception, so callers must check for null.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.ShippingMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShippingMethodGetter {
    Context context;
    private String TAG=ShippingMethodGetter.class.getSimpleName();

    public ShippingMethodGetter(Context context) {
        this.context = context;
    }

    public ArrayList<ShippingMethod> getShippingMethods(JSONObject jobj) {
        ArrayList<ShippingMethod> shipping;
        try {

            JSONArray methodArray = jobj.getJSONArray("shipping_methods");
            ObjectMapper mapper = new ObjectMapper();

            Log.d(TAG,"load");
            shipping = mapper.readValue(methodArray.toString(), mapper.getTypeFactory()
                    .constructCollectionType(List.class, ShippingMethod.class));

        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            shipping = null;
        }
        return shipping;
    }
}
