/*
 * Parses raw response text and binds its top-level "manufacturers" array to manufacturers models
 * with Jackson.
 */
package com.branotia.JSONParser;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.manufacturers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class manufacturersGetter {

    private String TAG=manufacturersGetter.class.getSimpleName();

    public  ArrayList<manufacturers> getManufacturers(String data) {
        // Stays null when the text is not JSON, the key is missing or binding fails, because the
        // empty catch block swallows the error without logging it.
        ArrayList<manufacturers> manufacturerList = null;
        try{
            JSONObject json = new JSONObject(data);

            JSONArray manufacturersArray = json.getJSONArray("manufacturers");

            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            manufacturerList= mapper.readValue(manufacturersArray.toString(), mapper.getTypeFactory()
                    .constructCollectionType(List.class, manufacturers.class));

        } catch (Exception e) {

        }
        return manufacturerList;
    }


}
