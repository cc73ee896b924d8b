/*
 * Parses a JSON response string and maps its "orders" array to a list of OrderList models with
 * Jackson. Errors are caught without logging, and the method then returns null because orders
 * keeps its initial value.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.OrderList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class to Get Orders of Customer using Jackson Parser
 */

public class OrdersGetter {
    String TAG = "OrdersGetter";
    Context context;

    public OrdersGetter(Context context)
    {
        this.context = context;
    }
    public ArrayList<OrderList> GetOrders(String data)
    {
        ArrayList<OrderList> orders = null;

        try {
            JSONObject jobj = new JSONObject(data);
            // A missing or non-array "orders" key throws here and also ends in null.
            JSONArray jarray = jobj.getJSONArray("orders");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            orders = mapper.readValue(jarray.toString(),mapper.getTypeFactory().constructCollectionType(List.class,OrderList.class));
        } catch (Exception e)
        {

        }
        return orders;
    }
}
