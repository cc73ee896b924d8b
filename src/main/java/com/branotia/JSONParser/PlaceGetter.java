/*
 * Maps address JSON to Place models with Jackson in three shapes: the first entry of an
 * "addresses" array in a parsed object, the whole "addresses" list from a response string, and a
 * single "address" object from a response string. The two list readers share the same
 * array-to-list mapping, while the single-address reader maps the nested object directly. Every
 * method returns null after logging when parsing fails.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.Place;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is helper class to parse Billing Address using Jackson Parser
 */


public class PlaceGetter {

    private String TAG = "PlaceGetter";
    Context context;

    public PlaceGetter(Context context) {
        this.context = context;
    }

    public Place getPlace(JSONObject jobj) {
        Place place = null;
        try {
            JSONArray jarray;

            jarray = jobj.getJSONArray("addresses");

            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            ArrayList<Place> places;
            places = mapper.readValue(jarray.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Place.class));
            // An empty array leaves place null, so callers cannot tell it from a parse failure;
            // with several addresses only the first is returned.
            if (places.size() > 0) {
                place = places.get(0);
            }

        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
        }

        return place;
    }

    public ArrayList<Place> getPlaces(String data) {
        ArrayList<Place> places = null;

        try {
            JSONArray jarray;

            JSONObject jobj = new JSONObject(data);
            jarray = jobj.getJSONArray("addresses");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            places = mapper.readValue(jarray.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Place.class));

        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            places = null;
        }

        return places;

    }

    public Place getPlaceusingID(String data) {
        Place place = null;
        try {
            JSONObject jobj = new JSONObject(data);
            // Reads the singular "address" key, not the "addresses" array used by the other two
            // methods.
            jobj = jobj.getJSONObject("address");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            place = mapper.readValue(jobj.toString(), Place.class);

        } catch (Exception e) {
            Log.d(TAG, "Error" + e.toString());
            place = null;
        }

        return place;

    }
}
