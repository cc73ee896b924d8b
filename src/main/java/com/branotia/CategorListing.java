/*
 * Shows the top-level category grid. The first time the view is created, it sends a GET request
 * with Volley for the category JSON and keeps the raw response in strCategory. initCategories then
 * parses that string into the grid. When the view is created again with strCategory already set,
 * the stored text is parsed again and no request is sent.
 */
package com.branotia;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.CategoryGetter;
import com.branotia.adapter.CategoryGridAdapter;
import com.branotia.model.Category;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategorListing extends Fragment {

    private ProgressDialog pdialog;

    private int SelectedItem = 0;
    private Category category;
    private GridView grview;
    private TextView textView;
    private ProgressBar progressBar;
    private String strCategory;
    private ArrayList<Category> categories = new ArrayList<Category>();
    private NavigationDrawer context;
    private String TAG = CategorListing.class.getSimpleName();

    /**
     * The host activity is needed here to build the progress dialog and, in onCreateView, to set
     * the action bar title and back icon.
     */
    public CategorListing(NavigationDrawer _context) {

        Log.d(TAG, "Category page");

        this.context = _context;
        pdialog = new ProgressDialog(context);
        pdialog.setMessage(context.getResources().getString(R.string.loading));
        pdialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");


        context.setActionBarTitle(context.getResources().getString(R.string.app_name));


        context.setBackIcon(View.VISIBLE);
        View v = inflater.inflate(R.layout.category_listing_fragment, container, false);


        grview = (GridView) v.findViewById(R.id.grid_category);


        progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar);
        textView = (TextView) v.findViewById(R.id.empty);


        // categories are fetched once and reused when the view is recreated
        if (strCategory == null) {

            // The inline progress bar stays visible until a response arrives.
            progressBar.setVisibility(View.VISIBLE);
            Log.d(TAG, "category is ");

            StringRequest jsonObjCatReq = new StringRequest(
                    Request.Method.GET,
                    Const.URL_CATEGORY,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The response must be stored before initCategories runs, because that
                            // method parses strCategory rather than a parameter.
                            strCategory = response;
                            Log.d(TAG, "responce" + response);

                            progressBar.setVisibility(View.GONE);
                            initCategories();

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On failure the error is only logged: the progress bar is not hidden
                            // and the grid gets no adapter.
                            Log.d(TAG, "Error: " + error.getMessage());

                        }
                    })

            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley asks for headers when it sends the request, so the current
                    // Const.AUTHORIZATION_VALUE is used at that moment.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", Const.ACCEPT_VALUE);
                    headers.put("Authorization", Const.AUTHORIZATION_VALUE);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {

                    // A GET sends no form body, so the map is left empty.
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }

            };

            AppController.getInstance().addToRequestQueue(jsonObjCatReq,
                    "Category");
        } else {
            initCategories();
        }


        return v;
    }




    /**
     * Parses the stored response into Category objects and shows them in the grid. It needs
     * strCategory to be non-null and grview to belong to the view currently shown.
     */
    private void initCategories() {
        ArrayList<Category> categoryList = new CategoryGetter(context).getCategories(strCategory);
        grview.setAdapter(new CategoryGridAdapter(context, categoryList));
    }


}
