/*
 * Maps the "account" object of a parsed response onto a user model with Jackson by turning it back
 * into a string first. Any failure, including a missing "account" key, is logged and returns null.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.model.user;

import org.json.JSONObject;

public class UserGetter {
    Context context;
    private String TAG="UserGetter";
    public UserGetter(Context context)
    {
        this.context=context;
    }

    public user getUser(JSONObject jobj) {
        user user;
        try {

            JSONObject account = jobj.getJSONObject("account");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG,"load");
            user = mapper.readValue(account.toString(), user.class);
        } catch (Exception e) {
            Log.d(TAG,"Error"+e.toString());
            user = null;
        }
        return user;
    }
}
