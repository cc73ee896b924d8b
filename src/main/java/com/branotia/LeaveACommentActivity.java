/*
 * Collects a reviewer name, review text and star rating for product ITEM_ID and posts them as a
 * review. Cancel and save both route to onClick; save checks that the form is filled before
 * doComment sends a Volley POST to Const.URL_COMMENT followed by the id and "/review". On success,
 * a toast is shown and the fragment is closed through NavigationDrawer.finishCurrentFragment. On
 * failure, the error is passed to ErrorParser and the dialog is hidden, leaving the form in place.
 */
package com.branotia;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.HashMap;
import java.util.Map;

public class LeaveACommentActivity extends Fragment implements View.OnClickListener {
    private static String TAG = LeaveACommentActivity.class.getSimpleName();
    public NavigationDrawer context;
    private int ITEM_ID;
    private ProgressDialog pDialog;
    private EditText edt_name, edt_comment;
    private RatingBar ratin_product;

    public LeaveACommentActivity(NavigationDrawer context, int ITEM_ID) {
        this.context = context;
        this.ITEM_ID = ITEM_ID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.leave_comment, container, false);
        edt_name = (EditText) v.findViewById(R.id.editText_Name);
        edt_comment = (EditText) v.findViewById(R.id.editText_comment);
        ratin_product = (RatingBar) v.findViewById(R.id.ratinProduct);
        v.findViewById(R.id.btnComment_cancel).setOnClickListener(this);
        v.findViewById(R.id.btnComment_save).setOnClickListener(this);
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(getResources().getString(R.string.loading));
        // Not cancelable, so the dialog stays over the form until one of the request callbacks
        // closes it.
        pDialog.setCancelable(false);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnComment_cancel:
                context.finishCurrentFragment();
                break;
            case R.id.btnComment_save:
                // Rejects an empty name, an empty comment or a rating of zero; the equals("") test
                // means whitespace-only text passes.
                if (edt_comment.getText().toString().equals("") || edt_name.getText().toString().equals("") || ratin_product.getRating() <= 0) {
                    new ErrorParser(context).showTextError("Your Name or Review are Required...");
                } else {
                    doComment();
                }
                break;
        }
    }

    public void doComment() {
        pDialog.show();
        // For ITEM_ID 42 the URL is Const.URL_COMMENT followed by "42/review".
        StringRequest jsonObjCatReq = new StringRequest(Request.Method.POST,
                Const.URL_COMMENT + ITEM_ID + "/review",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Toast.makeText(context, " Review has been submitted to the webmaster for approval", Toast.LENGTH_SHORT)
                                .show();
                        context.finishCurrentFragment();
                        Log.d(TAG, "Response" + response);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorParser(context).ShowError(error);
                pDialog.hide();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", Const.ACCEPT_VALUE);
                headers.put("Authorization", Const.AUTHORIZATION_VALUE);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley reads these values when it builds the form body, after doComment has
                // returned. The rating is a float, so 4 stars is sent as "4.0".
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", edt_name.getText().toString());
                params.put("text", edt_comment.getText().toString());
                params.put("rating", ratin_product.getRating() + "");
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjCatReq, "COMMENT");
    }
}
