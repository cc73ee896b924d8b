/*
 * Maps the "payment_methods" array of an already parsed JSONObject to PaymentMethodModel objects
 * with Jackson. The array is re-serialized to text for Jackson; a missing key or a mapping failure
 * is logged and returns null, so callers must check for null.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.PaymentMethodModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentMethodGetter
{
    private String TAG = PaymentMethodGetter.class.getSimpleName();
    Context context;

    public PaymentMethodGetter(Context context) {
        this.context = context;
    }

    public ArrayList<PaymentMethodModel> getPaymentMethods(JSONObject jobj)
    {
        ArrayList<PaymentMethodModel> methods = null;

        try {
            JSONArray methodArray;

            methodArray = jobj.getJSONArray("payment_methods");

            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            // Each array element becomes one PaymentMethodModel, kept in array order.
            methods = mapper.readValue(methodArray.toString(),mapper.getTypeFactory().constructCollectionType(List.class, PaymentMethodModel.class));

        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            methods = null;
        }

        return methods;
    }
}
