/*
 * Maps the "countries" array of an already parsed JSONObject to a list of Country models with
 * Jackson. The array is turned back into text and read as a List of Country; a missing key or a
 * mapping error is logged and the method returns null.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.Country;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is helper class to parse country list using Jackson Parser
 */


public class CountryGetter {


    private String TAG = "CountryGetter";
    Context context;
    public CountryGetter(Context context) {
        this.context=context;
    }

    public ArrayList<Country> getCountry(JSONObject jobj)
    {
        ArrayList<Country> countries = null;

        try {
            JSONArray jarray;

            // getJSONArray throws when the key is absent or does not hold an array, which lands in
            // the catch and gives null.
            jarray = jobj.getJSONArray("countries");

            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            countries = mapper.readValue(jarray.toString(),mapper.getTypeFactory().constructCollectionType(List.class,Country.class));

        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            countries = null;
        }

        return countries;
    }
}
