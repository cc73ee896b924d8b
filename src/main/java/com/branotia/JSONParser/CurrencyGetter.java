/*
 * Parses a raw JSON response string, takes its "currencies" array and maps it to Currency models
 * with Jackson. An error in parsing the string, finding the array or mapping an element is logged
 * and gives null, so callers must check for null rather than expect an empty list.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.Currency;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is helper class to parse currency list using Jackson Parser
 */


public class CurrencyGetter {
    private String TAG = "CurrencyGetter";
    Context context;
    public CurrencyGetter(Context context) {
        this.context = context;
    }

    public ArrayList<Currency> getCurrency(String data) {
        ArrayList<Currency> currencies = null;

        try {
            JSONArray jarray;

            JSONObject jobj = new JSONObject(data);
            jarray = jobj.getJSONArray("currencies");


            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            currencies = mapper.readValue(jarray.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Currency.class));

        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            currencies = null;
        }

        return currencies;
    }
}
