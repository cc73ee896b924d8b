/*
 * Shows a checkout form for a shipping address, fills its country and state spinners from the
 * server, and restores the last saved address from the device. The country list comes from the
 * AppController cache or from a GET request. setAdapter then fills the country spinner and calls
 * loadAddress, which needs countries because it searches that list for the saved country_id. Each
 * country selection fetches that country's zones into states and preselects savedZone, which
 * loadAddress records. Save writes the form to the local store and posts it, and a successful post
 * opens the delivery method step.
 */
package com.branotia.checkout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;
import com.colintmiller.simplenosql.RetrievalCallback;
import com.branotia.JSONParser.CountryGetter;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.StateGetter;
import com.branotia.R;
import com.branotia.model.Country;
import com.branotia.model.Place;
import com.branotia.model.States;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for item selection on the country spinner only. The state spinner gets no listener, so
 * its choice is read only when the address is saved.
 */
public class GuestShippingAddress extends Fragment implements AdapterView.OnItemSelectedListener {
    EditText etFName, etLName, etEmail, etPhoneNumber, etFax, etCompany,
            etAddress1, etAddress2, etCity, etZip;
    Spinner spCountry, spState;
    Button bSave, bCancel;
    private Checkoutpager context;
    private ProgressDialog pDialog;
    private static String TAG = GuestShippingAddress.class.getSimpleName();
    /**
     * Holds the country names in the same order as countries, so a spinner position is also an
     * index into countries. doSave and getParams rely on this when they turn a position into a
     * country_id.
     */
    String[] countryArray;
    ArrayList<Country> countries;
    /**
     * Zones of the selected country, in the same order as the state spinner. Each country change
     * replaces this list.
     */
    ArrayList<States> states;
    /**
     * Zone id of the stored address, set by loadAddress and looked up in each zone response. As an
     * int field it is 0 until an address is loaded.
     */
    int savedZone;
    private String tag_json_obj = "jobj_req";

    /**
     * Moves the pager's header to step 1 and builds one non-cancelable progress dialog from the
     * pager's activity. The country, zone and save requests all show and dismiss this same dialog.
     */
    public GuestShippingAddress(Checkoutpager context) {
        context.updateHederStep(1);
        this.context = context;
        pDialog = new ProgressDialog(context.getActivity());
        pDialog.setMessage(context.getResources().getString(R.string.loading));
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.checkout, container, false);
        etFName = (EditText) v.findViewById(R.id.etCheckOut_Fname);
        etLName = (EditText) v.findViewById(R.id.etCheckOut_Lname);
        etEmail = (EditText) v.findViewById(R.id.etCheckOut_email);
        etPhoneNumber = (EditText) v.findViewById(R.id.etCheckOut_telphone);
        etFax = (EditText) v.findViewById(R.id.etCheckOut_fax);
        // Signed-in users don't see email, telephone and fax. The fields are still read in doSave
        // and sent, with whatever text they hold.
        if (AppController.getInstance().isLogin) {
            etEmail.setVisibility(View.GONE);

            etPhoneNumber.setVisibility(View.GONE);

            etFax.setVisibility(View.GONE);
        }
        etCompany = (EditText) v.findViewById(R.id.etCheckOut_company);
        etAddress1 = (EditText) v.findViewById(R.id.etCheckOut_address1);
        etAddress2 = (EditText) v.findViewById(R.id.etCheckOut_address2);
        etCity = (EditText) v.findViewById(R.id.etCheckOut_city);
        etZip = (EditText) v.findViewById(R.id.etCheckOut_pin);
        spCountry = (Spinner) v.findViewById(R.id.spCheckOut_country);
        spState = (Spinner) v.findViewById(R.id.spCheckOut_State);
        bSave = (Button) v.findViewById(R.id.bCheckOut_save);
        bCancel = (Button) v.findViewById(R.id.bCheckOut_cancel);
        // The country list is shared through AppController, so only the first form to open fetches
        // it. Later forms fill the spinner at once.
        countries = AppController.getInstance().countries;
        if (countries == null) {
            // The dialog can't be cancelled, so it blocks the form until the success or error
            // callback dismisses it.
            pDialog.show();

            String tag_json_obj = "jobj_req",
                    url = Const.URL_LIST_COUNTRY;
            JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pDialog.dismiss();
                    countries = new CountryGetter(context.getActivity()).getCountry(response);
                    // Caching the parsed list here makes the else branch below run the next time
                    // the form opens.
                    AppController.getInstance().countries = countries;
                    setAdapter();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, countries stays null and setAdapter is never called. The spinner
                    // stays empty, and Save then sends no country.
                    pDialog.dismiss();
                    Log.d(TAG, "Error: " + error.getMessage());
                    new ErrorParser(getActivity()).ShowError(error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", Const.ACCEPT_VALUE);
                    headers.put("Authorization", Const.AUTHORIZATION_VALUE);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_obj);

        } else {
            Log.d(TAG, "country array not null");
            setAdapter();
        }


        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "dosave call");
                doSave();
            }
        });
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks before leaving. Only Yes closes the step through the pager, and No leaves
                // the form as it is.
                new AlertDialog.Builder(context.getActivity())
                        .setMessage("Are you sure you want to discard an changes?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                context.finishCurrentFragment();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })

                        .show();
            }
        });
        return v;
    }

    /**
     * Builds the spinner names from countries in index order, so position i shows
     * countries.get(i).name. It runs only once countries is non-null, either from the cache branch
     * or from the fetch callback.
     */
    private void setAdapter() {
        countryArray = new String[countries.size()];
        Country c;
        for (int i = 0; i < countries.size(); i++) {
            c = countries.get(i);
            countryArray[i] = c.name;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.textview_for_spinner, countryArray);
        spCountry.setAdapter(adapter);
        // Preselects position 105 before the listener is attached. loadAddress may then move the
        // selection to the saved country.
        spCountry.setSelection(105);
        spCountry.setOnItemSelectedListener(this);


        // Must run after the adapter is set, because the saved country is matched against
        // countries and selected by position.
        loadAddress();
    }

    /**
     * Saves the form locally, then posts it. Both country and zone are taken by spinner position;
     * with none selected (list not loaded, or a country without zones) 0 is sent.
     */
    private void doSave() {
        // Copies the trimmed text of every field into a Place, which is stored on the device
        // below.
        Place p = new Place();
        p.firstname = etFName.getText().toString().trim();
        p.lastname = etLName.getText().toString().trim();
        p.email = etEmail.getText().toString().trim();
        p.telephone = etPhoneNumber.getText().toString().trim();
        p.fax = etFax.getText().toString().trim();
        p.address_1 = etAddress1.getText().toString().trim();
        p.address_2 = etAddress2.getText().toString().trim();
        p.postcode = etZip.getText().toString().trim();
        p.city = etCity.getText().toString().trim();
        p.company = etCompany.getText().toString().trim();
        // A position maps straight to a list index because setAdapter builds the names in list
        // order. For example, position 3 sends countries.get(3).country_id.
        p.country_id = spCountry.getSelectedItemPosition() < 0 ? 0 : countries.get(spCountry.getSelectedItemPosition()).country_id;
        p.zone_id = spState.getSelectedItemPosition() < 0 ? 0 : states.get(spState.getSelectedItemPosition()).zone_id;


        // Uses bucket "shipping" and entity "Billing", the same keys loadAddress reads, so the
        // next form opened starts with these values.
        NoSQLEntity<Place> entity =
                new NoSQLEntity<Place>("shipping", "Billing");
        entity.setData(p);
        NoSQL.with(getActivity()).using(Place.class).save(entity);
        // The post body is built by the request's own getParams from the widgets, not from p.
        sendPaymentAdderssGuess(p);
    }

    /**
     * Reads the stored address through a callback. If the store holds none, the fields stay blank
     * and savedZone keeps its value.
     */
    private void loadAddress() {
        NoSQL.with(getActivity())
                .using(Place.class)
                .bucketId("shipping")
                .entityId("Billing")
                .retrieve(new RetrievalCallback<Place>() {
                    @Override
                    public void retrievedResults(List<NoSQLEntity<Place>> entities) {
                        // Only the first stored entity is used.
                        if (entities.size() > 0) {
                            Place savedPlace = entities.get(0).getData();
                            etFName.setText(savedPlace.firstname);
                            etLName.setText(savedPlace.lastname);
                            etEmail.setText(savedPlace.email);
                            etPhoneNumber.setText(savedPlace.telephone);
                            etFax.setText(savedPlace.fax);
                            etCompany.setText(savedPlace.company);
                            etAddress1.setText(savedPlace.address_1);
                            etAddress2.setText(savedPlace.address_2);
                            etZip.setText(savedPlace.postcode);
                            etCity.setText(savedPlace.city);
                            // find the spinner position of the saved country
                            int j = 0;
                            // If no country_id matches, j ends at countries.size(), and the
                            // default country stays selected.
                            while (j < countries.size()) {
                                // For example, with country ids [3, 7, 9] and a saved id of 7, the
                                // loop stops at j = 1.
                                if (countries.get(j).country_id == savedPlace.country_id)
                                    break;
                                j++;
                            }
                            // Changing the country selection fires onItemSelected again, which
                            // reloads the states, where the saved zone_id is selected again.
                            if (j < countries.size())
                                spCountry.setSelection(j);
                            // Kept so that the zone response can select the stored state by its id
                            // rather than by a position.
                            savedZone = savedPlace.zone_id;
                        }
                    }
                });


    }

    /**
     * Handles the country spinner only. It reads the current selection instead of the position
     * argument, builds the country's URL from its id and fetches that country's zones. For
     * example, country_id 99 gives Const.URL + "api/v1/common/country/99".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        switch (parent.getId()) {
            case R.id.spCheckOut_country:
                String tag_json_obj = "jobj_req";
                int countryId = countries.get(spCountry
                        .getSelectedItemPosition()).country_id;
                // Blocks the form until the zone list arrives or the request fails.
                pDialog.show();
                String url = Const.URL + "api/v1/common/country/" + countryId;
                JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        // Replaces states on every country change. Until the first response
                        // arrives, states is null and Save sends zone 0.
                        states = new StateGetter(getActivity()).getStates(response);
                        String[] stateArray = new String[states.size()];
                        States s;
                        // If no zone matches savedZone, the first zone stays selected. If several
                        // match, the last one wins. For example, zones [10, 12, 15] with savedZone
                        // 12 give saved = 1.
                        int saved = 0;
                        for (int i = 0; i < states.size(); i++) {
                            s = states.get(i);
                            stateArray[i] = s.name;
                            if (s.zone_id == savedZone) saved = i;
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.textview_for_spinner, stateArray);
                        spState.setAdapter(adapter);
                        // If the response holds no zones, the spinner is empty and its selected
                        // position is negative, so save sends zone 0.
                        spState.setSelection(saved);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.d(TAG, "Error: " + error.getMessage());
                        new ErrorParser(getActivity()).ShowError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", Const.ACCEPT_VALUE);
                        headers.put("Authorization", Const.AUTHORIZATION_VALUE);
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        return params;
                    }
                };

                AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_obj);

                break;
        }
    }

    /**
     * Clearing the selection needs no action.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Posts the address as form fields to Const.URL_GUEST_SHIPPING. On success it shows a toast
     * and adds the delivery method step to the pager. On error it shows the parsed error. Either
     * way the dialog is dismissed.
     */
    private void sendPaymentAdderssGuess(final Place p) {
        Log.d(TAG, "sendPaymentAdderssGuess");
        String tag_json_obj = "jobj_req", url = Const.URL_GUEST_SHIPPING;
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "GUESS1  " + response);
                        Toast.makeText(getActivity(), "Successfully Added Payment Address", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                        context.addChildFragment(new Delivermethod1(context), "DeliveryMethodLists");

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new ErrorParser(getActivity()).ShowError(error);
                        pDialog.dismiss();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", Const.ACCEPT_VALUE);
                headers.put("Authorization", Const.AUTHORIZATION_VALUE);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("firstname", etFName.getText().toString().trim());
                params.put("lastname", etLName.getText().toString().trim());
                params.put("company", etCompany.getText().toString().trim());
                params.put("email", etEmail.getText().toString().trim());
                params.put("telephone", etPhoneNumber.getText().toString().trim());
                params.put("fax", etFax.getText().toString().trim());
                params.put("address_1", etAddress1.getText().toString().trim());
                params.put("address_2", etAddress2.getText().toString().trim());
                params.put("city", etCity.getText().toString().trim());
                params.put("postcode", etZip.getText()
                        .toString().trim());
                params.put("country_id", (spCountry.getSelectedItemPosition() < 0 ? 0 : countries.get(
                        spCountry.getSelectedItemPosition()).country_id) + "");
                params.put("zone_id", (spState.getSelectedItemPosition() < 0 ? 0 : states.get(
                        spState.getSelectedItemPosition()).zone_id) + "");


                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(postRequest, tag_json_obj);
    }

}
