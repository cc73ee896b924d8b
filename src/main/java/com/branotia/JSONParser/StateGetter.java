/*
 * Reads the "zones" array nested under "country" in a parsed response, binds each entry to a
 * States object with Jackson and logs how many were read. Missing keys or binding errors are
 * caught and give a null result, so an empty list means the response held an empty zones array.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.States;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateGetter {
    Context context;

    public StateGetter(Context context) {
        this.context = context;
    }

    private String TAG="StateGetter";

    public ArrayList<States> getStates(JSONObject jobj) {
        ArrayList<States> states;
        try {

            JSONArray jarray = jobj.getJSONObject("country").getJSONArray("zones");
            ObjectMapper mapper = new ObjectMapper();

            Log.d(TAG,"load");
            states = mapper.readValue(jarray.toString(), mapper.getTypeFactory()
                    .constructCollectionType(List.class, States.class));
            Log.d(TAG,""+states.size());

        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            states = null;
        }
        return states;
    }
}
