/*
 * Maps the "order" object of a single order's JSON response string to an OrderDetails model with
 * Jackson. A failure in parsing, a missing key or a mapping error is logged and gives null.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.OrderDetails;

import org.json.JSONObject;

/**
 * Helper class to Get Order History of Customer using Jackson Parser
 */

public class OrderHistoryDetailsGetter
{

    String TAG = OrderHistoryDetailsGetter.class.getSimpleName();
    Context context;

    public OrderHistoryDetailsGetter(Context context) {
        this.context = context;
    }

    public OrderDetails getSingleOrderHistory(String orderHistory) {
        OrderDetails orderDetails = null;

        try {
            JSONObject jobj = new JSONObject(orderHistory);
            // The variable is reused for the nested object, so only the contents of "order" reach
            // Jackson, not the outer wrapper.
            jobj = jobj.getJSONObject("order");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            orderDetails  = mapper.readValue(jobj.toString(),OrderDetails.class);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            orderDetails = null;
        }

        return orderDetails;
    }
}
