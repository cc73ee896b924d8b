/*
 * Shows the logged-in user's saved addresses as a single-choice radio list in a checkout pager
 * step, sends the chosen one as the shipping address, then moves the pager on to the
 * delivery-method step. onCreateView starts a GET of the addresses. Its response is parsed into
 * places and shown through AddressAdapter, whose selectRadio index is the selection that doSave
 * reads when it builds the POST. The "use my new address" button opens an address form for a
 * result, and any return with the matching request code reloads the list. A successful POST pushes
 * Delivermethod1 into the hosting pager.
 */
package com.branotia.checkout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.PlaceGetter;
import com.branotia.R;
import com.branotia.config.Config;
import com.branotia.model.Place;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShippingAddressList extends Fragment implements View.OnClickListener {

    /**
     * The hosting pager: it supplies the activity for the dialog and intents, and it receives the
     * header step and the next child fragment.
     */
    private Checkoutpager context;

    private String TAG = ShippingAddressList.class.getSimpleName();
    /**
     * The parsed address list, replaced on every load. Each later row and parameter lookup indexes
     * it with adapter.selectRadio.
     */
    ArrayList<Place> places ;
    private ListView lvAddress ;
    Button btncontinue ;
    AddressAdapter adapter ;
    String strActivityName ;
    String paramName = "";

    private ProgressDialog pDialog;

    private String sessionID ;

    /**
     * The pager must already be attached to an activity, because the progress dialog is built from
     * context.getActivity() here. The dialog is not cancelable, so each request callback must
     * dismiss it.
     */
    public ShippingAddressList(Checkoutpager context) {
        (context).updateHederStep(1);
        this.context = context;
        pDialog = new ProgressDialog(context.getActivity());
        pDialog.setMessage(context.getResources().getString(R.string.loading));
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "billing");
        View v = inflater.inflate( R.layout.select_address_in_checkout,
                container, false);
        lvAddress = (ListView)v.findViewById(R.id.lv_address_list);
        btncontinue = (Button) v.findViewById(R.id.btn_continue);
        // When the user is not logged in nothing is fetched, so the list stays empty and the
        // continue button never gets a listener.
        if(AppController.getInstance().isLogin){
            loadAddressIFRegister();
        }

        v.findViewById(R.id.btn_use_my_new_address).setOnClickListener(this);
        return v;
    }



    @Override
    public void onClick(View v) {
        Log.d(TAG, "btn onclick listner method");
        switch (v.getId()) {

            case R.id.btn_use_my_new_address:

                Intent i = new Intent(context.getActivity(),
                        BillingAdddress.class);
                // The address form then posts the new address as the shipping address
                i.putExtra("shipping", true);
                // Starting from the fragment rather than the activity sends the result to this
                // fragment's onActivityResult under the same request code.
                startActivityForResult(i, Config.REQUEST_CODE_CART_ACTIVITY);

                break;

            case R.id.btn_continue:
                doSave();
                break;
            default:
                break;
        }

    }

    /**
     * The resultCode is not checked, so the list reloads even when the user backs out of the form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reload the list after returning from the new address screen
        if (requestCode == Config.REQUEST_CODE_CART_ACTIVITY) {
            loadAddressIFRegister();
        }
    }

    /**
     * Each successful load builds a new adapter over the new list, so the selection resets to the
     * first address (selectRadio 0). On error the dialog is closed and ErrorParser reports the
     * failure.
     */
    private void loadAddressIFRegister(){
        pDialog.show();

        StringRequest jsonObjItemReq = new StringRequest(Request.Method.GET, Const.URL_ADDRESS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.d(TAG,"shipping address responce"+response);
                // Calls getActivity inside the callback, so the fragment must still be attached
                // when the response arrives.
                places = new PlaceGetter(getActivity()).getPlaces(response);
                adapter = new AddressAdapter(getActivity(), places);
                lvAddress.setAdapter(adapter);

                // The continue button is wired only after the list loads, so doSave always finds
                // places and adapter set.
                btncontinue.setOnClickListener(ShippingAddressList.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                new ErrorParser(getActivity()).ShowError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjItemReq, "Address");
    }

    /**
     * Posts the selected address with shipping_address set to "existing", together with its id and
     * fields. The success callback does not inspect the response body: any successful response
     * advances to Delivermethod1 under the tag "DeliverMethod".
     */
    private void doSave() {

        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Const.URL_SHIPPING_ADDRESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.d(TAG, "Responce" + response);
                        Log.d(TAG, "" + adapter.selectRadio);
                        Log.d(TAG,"place email"+places.get(adapter.selectRadio).email);
                        context.addChildFragment(new Delivermethod1(
                                context),
                                "DeliverMethod");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the user stays on this step with the same selection and can
                        // press continue again.
                        new ErrorParser(getActivity()).ShowError(error);
                        pDialog.dismiss();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", Const.ACCEPT_VALUE);
                headers.put("Authorization", Const.AUTHORIZATION_VALUE);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams while it builds the request body, so this reads whatever
                // row is selected at that moment. For example, tapping the third row sets
                // selectRadio to 2 and sends places.get(2). The numeric ids are turned into
                // strings by concatenating them with "".
                Place selected = places.get(adapter.selectRadio);
                params.put("shipping_address", "existing");
                params.put("address_id", ""+ selected.address_id);
                params.put("firstname", selected.firstname);
                params.put("lastname", selected.lastname);
                params.put("company", selected.company);
                params.put("address_1", selected.address_1);
                params.put("address_2", selected.address_2);
                params.put("city", selected.city);
                params.put("postcode", selected.postcode);
                params.put("country_id", ""+selected.country_id);
                params.put("zone_id", ""+selected.zone_id);
                return params;
            }
        };

        // The request is queued under the tag "RegisterStep1".
        AppController.getInstance().addToRequestQueue(postRequest,"RegisterStep1");

    }

    /**
     * Renders each Place as a radio row and tracks the single selected row in selectRadio, which
     * starts at 0 so the first address is preselected.
     */
    private class AddressAdapter extends BaseAdapter{

        Context context ;
        ArrayList<Place> items ;
        int selectRadio=0;

        public AddressAdapter(Context context , ArrayList<Place> places) {
            this.context=context ;
            items = places ;


        }

        @Override
        public int getCount() {
            // items is the same list object as the fragment's places, so row positions match the
            // indexes used in doSave.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v ;

            // A fresh row is inflated on every call and convertView is ignored, so each row's
            // checked state comes only from selectRadio.
            LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.single_address_cell1, null,false);

            RadioButton rdioAddress = (RadioButton) v.findViewById(R.id.radio_address);

            // Only the selected row is checked; every other row starts out unchecked because it
            // was just inflated.
            if(selectRadio==position) {
                Log.d(TAG, "cindition true position :: " + position);
                rdioAddress.setChecked(true);
            }
            TextView tvName = (TextView) v.findViewById(R.id.tv_Name);
            TextView tvCompany = (TextView) v.findViewById(R.id.tv_Company);
            TextView tvAddress1 = (TextView) v.findViewById(R.id.tv_Address1);
            TextView tvAddress2 = (TextView) v.findViewById(R.id.tv_Address2);
            TextView tvCity = (TextView) v.findViewById(R.id.tv_City);
            TextView tvZone = (TextView) v.findViewById(R.id.tv_Zone);

           tvName.setText(items.get(position).firstname + " "+ items.get(position).lastname) ;
           tvCompany.setText(items.get(position).company);
           tvAddress1.setText(items.get(position).address_1);
           // address_2 must be non-null because equals is called on it. An empty value hides the
           // second address line.
           if (items.get(position).address_2.equals("")) {
                tvAddress2.setVisibility(View.GONE);
            }else {
                tvAddress2.setText(items.get(position).address_2);
            }
            // Shows the city and postcode joined by " - ", for example "Paris - 75001".
            tvCity.setText(items.get(position).city +" - " +items.get(position).postcode );
            tvZone.setText(items.get(position).zone + ", "+items.get(position).country );

            // The listener is attached after setChecked, so the programmatic check above does not
            // fire it. A tap stores the row's position and invalidates the list so every row is
            // rebuilt. For example, with row 0 selected, tapping row 2 sets selectRadio to 2 and
            // only row 2 is redrawn as checked.
            rdioAddress.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectRadio = position;
                    notifyDataSetInvalidated();
                    Log.d(TAG, "selectRadio :: " + selectRadio);
                }
            });


            return v;

        }

    }
}
