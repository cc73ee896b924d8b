/*
 * Turns a failed Volley request into a message the user sees as a long custom toast. ShowError
 * picks the text: with no HTTP response it uses the exception message, or the exception class name
 * when there is no message; otherwise it reads the first entry of the "errors" array in the
 * response body. showTextError then inflates the toast_error_msg layout through the stored Context
 * and shows it.
 */
package com.branotia.JSONParser;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.branotia.R;
import com.branotia.model.Errors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class for error related operations
 */

public class ErrorParser {

    String TAG = ErrorParser.class.getSimpleName();
    private Context context;

    public ErrorParser(Context context) {
        this.context = context;
    }

    //function to show error message
    public void ShowError(VolleyError error) {
        try {
            if (error.networkResponse == null) {
                // no answer came (timeout, lost connection)
                showTextError("Error: " + (error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName()));
                return;
            }
            String response;
            // The body bytes are decoded as UTF-8 and must hold an object with an "errors" array;
            // if not, the exception is only logged and nothing is shown.
            response = new String(error.networkResponse.data, "utf-8");
            ArrayList<Errors> errors;
            JSONObject jobj = new JSONObject(response);
            JSONArray jarray = jobj.getJSONArray("errors");
            ObjectMapper mapper = new ObjectMapper();
            Log.d(TAG, "load");
            errors = mapper.readValue(jarray.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Errors.class));
            // Only the first error's message is shown; an empty array shows nothing at all.
            if (errors.size() != 0) {
                Log.d(TAG,errors.get(0).message);
                showTextError(errors.get(0).message);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e.toString());
        }
    }


    //show toast message as error message
    public void showTextError(String message) {
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View layout = inflater.inflate(R.layout.toast_error_msg,null);
        Toast customtoast = new Toast(context);
        customtoast.setView(layout);
        TextView tv_msg = (TextView) layout.findViewById(R.id.tv_error_msg);
        tv_msg.setText(message);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.show();
    }
}
