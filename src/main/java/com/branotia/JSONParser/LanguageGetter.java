/*
 * Parses a raw JSON response string, takes its "languages" array and maps each element to a
 * Language model with Jackson. A bad string, a missing array or a mapping error is logged and
 * returns null.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.Language;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is helper class to parse Language list using Jackson Parser
 */


public class LanguageGetter {
    private String TAG = "LanguageGetter";
    Context context;
    public LanguageGetter(Context context) {
        this.context=context;
    }

    public ArrayList<Language> getLanguages(String data)
    {
        ArrayList<Language> languages = null;

        try {
            JSONArray jarray;

            JSONObject jobj = new JSONObject(data);
            jarray = jobj.getJSONArray("languages");


            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            // The array is re-serialized to text because Jackson reads JSON text here, not
            // org.json objects.
            languages = mapper.readValue(jarray.toString(),mapper.getTypeFactory().constructCollectionType(List.class,Language.class));

        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            languages = null;
        }

        return languages;
    }
}
