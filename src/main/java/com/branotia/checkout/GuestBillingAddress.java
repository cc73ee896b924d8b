/*
 * Collects a guest's billing address at checkout, prefills it from the locally stored copy, stores
 * it again on save and posts it to the guest endpoint before moving on to the shipping step.
 * onCreateView gets the country list from the AppController cache or a GET request, and setAdapter
 * then fills the country spinner and calls loadAddress to restore saved fields. Each country
 * selection triggers onItemSelected, which fetches that country's states into the states field and
 * the state spinner. doSave and sendPaymentAdderssGuess read both spinners' positions as indexes
 * into countries and states, so those lists must stay in the same order as their adapters.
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
 * Only the country spinner registers this listener, so onItemSelected switches on the spinner id
 * and ignores any other source.
 */
public class GuestBillingAddress extends Fragment implements AdapterView.OnItemSelectedListener{
	
	private  static  String TAG=GuestBillingAddress.class.getSimpleName();
	
	Button bSave, bCancel;
    EditText etFName, etLName, etEmail, etPhoneNumber, etFax, etCompany, etAddress1, etAddress2, etCity, etZip;
    Spinner spCountry, spState;
    
	/**
	 * One queue tag is shared by the country, state and address requests.
	 */
	private String tag_json_obj = "jobj_req";
	private Checkoutpager context;
	 /**
	  * The dialog is not cancelable, so every request path dismisses it in both its success and
	  * error listeners to give control back to the user.
	  */
	 private ProgressDialog pDialog;
	 String[] countryArray ;
	  /**
	   * Shared with AppController once fetched; index i matches position i of the country spinner.
	   */
	  ArrayList<Country> countries;
	  /**
	   * Replaced on every country change; index i matches position i of the state spinner.
	   */
	  ArrayList<States> states;
	  /**
	   * Zone restored from storage; it stays 0 until loadAddress finds a saved address, so by
	   * default the first state is selected.
	   */
	  int savedZone;
	
	
	 /**
	  * The ProgressDialog is built from the host's activity here, so the Checkoutpager passed in
	  * must already be attached.
	  */
	 public GuestBillingAddress(Checkoutpager context){
		    context.updateHederStep(0);
			this.context=context;
			pDialog = new ProgressDialog(context.getActivity());
			pDialog.setMessage(context.getResources().getString(R.string.loading));
			pDialog.setCancelable(false);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		   View v = inflater.inflate(R.layout.checkout, container, false);
		   
		  
		     etFName = (EditText) v.findViewById(R.id.etCheckOut_Fname);
		     etLName = (EditText) v.findViewById(R.id.etCheckOut_Lname);
		     etEmail = (EditText) v.findViewById(R.id.etCheckOut_email);
		     etPhoneNumber = (EditText) v.findViewById(R.id.etCheckOut_telphone);
		     etFax = (EditText) v.findViewById(R.id.etCheckOut_fax);
		     // Logged-in users do not see email, phone and fax, but those fields are still read on
		     // save and sent as empty strings unless restored from storage.
		     if (AppController.getInstance().isLogin){
		     etEmail.setVisibility(EditText.GONE);
		     etPhoneNumber.setVisibility(EditText.GONE);
		     etFax.setVisibility(EditText.GONE);  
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
		     
		     
		    
			  // The country list is fetched at most once per AppController instance; later
			  // openings reuse the cached list and skip the request.
			  countries=	AppController.getInstance().countries;
		      if (countries==null){
		    pDialog.show();
		     JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(Request.Method.GET,Const.URL_LIST_COUNTRY,null,
		     new Response.Listener<JSONObject>() {
		         @Override
		         public void onResponse(JSONObject response) {
		             // hide the progress dialog
		             pDialog.dismiss();
		            
		           countries	= new CountryGetter(context.getActivity()).getCountry(response);
		           // Caching here is what lets the else branch below skip the network on the next
		           // opening.
		           AppController.getInstance().countries=countries;
                   setAdapter();          

		         }
		     }, new Response.ErrorListener() {
		         @Override
		         public void onErrorResponse(VolleyError error) {
		             Log.d(TAG,
		                 "Error: " + error.getMessage());
		             // On failure countries stays null and setAdapter is never called, so the
		             // country spinner stays empty.
		             new ErrorParser(context.getActivity()).ShowError(error);
		             // hide the progress dialog
		             pDialog.dismiss();
		         }
		     }) {

		         /** Passing some request headers* */
		         @Override
		         public Map<String, String> getHeaders() throws AuthFailureError {
		         	HashMap<String, String> headers = new HashMap<String, String>();
		         	headers.put("Accept", Const.ACCEPT_VALUE);
		         	// The same Accept and Authorization headers are sent on all three requests in
		         	// this fragment.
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
		     AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_obj);

		     }
		      else{
		    	  Log.d(TAG, "country array not null");
                  setAdapter();
		      }
		     
		     bSave.setOnClickListener(new View.OnClickListener() {

		         @Override
		         public void onClick(View view) {
		        	 
		        	 doSave();
		         }
		     });
		     
		     bCancel.setOnClickListener(new View.OnClickListener() {

		         @Override
		         public void onClick(View view) {
		    		// The confirmation only leaves the fragment on yes; no closes the dialog and
		    		// keeps the form as it is.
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
	 * Needs countries to be non-null; it is called only after the cache check or a successful
	 * country response.
	 */
	private void setAdapter(){
		
		   
           
              // Names are copied in list order so that spinner position and list index stay
              // interchangeable.
              countryArray = new String[countries.size()];
      	for (int i = 0; i < countries.size(); i++) {
      		Country country = countries.get(i);
      		countryArray[i] = country.name;
      	}
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(context.getActivity(),
      	R.layout.textview_for_spinner, countryArray);
      spCountry.setAdapter(adapter);
      // default country position
      spCountry.setSelection(105);   
      // The listener is attached after the default selection, and onItemSelected loads the states
      // for whichever country the spinner reports.
      spCountry.setOnItemSelectedListener(GuestBillingAddress.this);
		   
		   // Runs after the adapter is set because restoring an address selects a country by
		   // position in it.
		   loadAddress();
	}
	
	
	
	/**
	 * The address is stored locally before the network call, so it is restored on the next opening
	 * even if the post fails.
	 */
	private void doSave(){
		Place place=new  Place();
		  place.firstname=etFName.getText().toString().trim();
		  place.lastname=etLName.getText().toString().trim();
		  place.email=etEmail.getText().toString().trim();
		  place.telephone=etPhoneNumber.getText().toString().trim() ;
		  place.fax=etFax.getText().toString().trim();
		  place.address_1=etAddress1.getText().toString().trim();
		  place.address_2=etAddress2.getText().toString().trim();
		  place.postcode=etZip.getText().toString().trim();
		  place.city=etCity.getText().toString().trim();
		  place.company=etCompany.getText().toString().trim();
		  // The spinner position indexes countries directly, which works because setAdapter built
		  // countryArray in the same order as countries. With no country list (its request failed)
		  // nothing is selected and 0 is sent, which the server refuses with its own warning.
		  place.country_id = spCountry.getSelectedItemPosition() < 0 ? 0 : countries.get(spCountry.getSelectedItemPosition()).country_id;
		  // states is only filled once the state request for the selected country returns, and its
		  // order matches the state spinner's adapter. Saving before that response arrives leaves
		  // states unset (no state selected, zone 0 is sent, as for a country without zones) or
		  // from the previous country.
		  place.zone_id = spState.getSelectedItemPosition() < 0 ? 0 : states.get(spState.getSelectedItemPosition()).zone_id;
		  
		  
		  // Bucket "shipping" and entity "Billing" form the same key that loadAddress reads back.
		  NoSQLEntity<Place> entity = new NoSQLEntity<Place>("shipping", "Billing");
		  entity.setData(place);
		  NoSQL.with(getActivity()).using(Place.class).save(entity);
		
		  sendPaymentAdderssGuess(place);
	}
	
	/**
	 * Fills the form from the stored Place if one exists; with no stored entry the fields and
	 * spinners keep their defaults.
	 */
	private void loadAddress(){
		
		   NoSQL.with(getActivity()).using(Place.class).bucketId("shipping").entityId("Billing")
		.retrieve(new RetrievalCallback<Place>() {
			  @Override
			  public void retrievedResults(List<NoSQLEntity<Place>> resultList) {
			    // Only the first result is used; an empty list leaves the form untouched.
			    if (resultList.size() > 0) {
			    	 Place savedPlace = resultList.get(0).getData();
			    	  
			    	 etFName.setText(savedPlace.firstname);
					  etLName.setText(savedPlace.lastname);
					  etEmail.setText( savedPlace.email );
					  etPhoneNumber.setText(savedPlace.telephone);
					  etFax.setText(savedPlace.fax);
					  etCompany.setText( savedPlace.company);
					  etAddress1.setText( savedPlace.address_1);
					  etAddress2.setText( savedPlace.address_2);
					  etZip.setText( savedPlace.postcode );
					  etCity.setText( savedPlace.city );
					  
					  // If no stored country_id matches, j stays at countries.size(), one past the
					  // last index, and the default country stays selected.
					  int j=countries.size();
						  // Example: countries with ids [5, 9, 12] and a stored country_id of 9
						  // gives j = 1, so position 1 is selected.
						  for (int i = 0; i < countries.size(); i++) {
						if (countries.get(i).country_id==savedPlace.country_id){
							j=i;
							break;
							
						}
							  }
						  // Changing the country selection sends onItemSelected again, which
						  // reloads the state list for the restored country, where the saved
						  // zone is selected again.
						  if (j < countries.size())
							  spCountry.setSelection(j);
						  // savedZone is read only when the state response arrives, not when the
						  // request is queued, so assigning it after setSelection still lets that
						  // reload select it.
						  savedZone = savedPlace.zone_id;
						  
				
			    }
			   
		}
		});
	} 

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		switch (parent.getId()) {

         // Reading the spinner position instead of the position argument gives the same index,
         // since parent is the country spinner.
         case R.id.spCheckOut_country:

        	 // Each country change replaces states with a fresh list from the server. The state
        	 // spinner shows the saved zone_id when the list holds it.
        	 int countryId = countries.get(spCountry.getSelectedItemPosition()).country_id;

		     pDialog.show();
		        
		     // The selected country's id is appended to the path; the earlier state request is not
		     // cancelled, so responses can arrive for an older selection.
		     JsonObjectRequest jsonObjItemReq = new JsonObjectRequest(Request.Method.GET,Const.URL + "api/v1/common/country/" + countryId, null,
		     new Response.Listener<JSONObject>() {
		         @Override
		         public void onResponse(JSONObject response) {
		             // hide the progress dialog
		             pDialog.dismiss();
		             
		           states=	new StateGetter(getActivity()).getStates(response);
		         	// Example: zone ids [10, 20, 30] with savedZone 20 give saved = 1; with no
		         	// match saved stays 0, and if several entries match, the last one wins.
		         	String[] stateArray = new String[states.size()];
		         	int saved = 0;
		         	for (int i = 0; i < states.size(); i++) {
		         		States state = states.get(i);
		         		stateArray[i] = state.name;
		         		if (state.zone_id == savedZone) saved = i;
		         	}
		         	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
		         	R.layout.textview_for_spinner, stateArray);
		         	spState.setAdapter(adapter);
		         	// The new adapter is set before selecting, so the position refers to the fresh
		         	// state list.
		         	spState.setSelection(saved);

		         }
		     }, new Response.ErrorListener() {
		         @Override
		         public void onErrorResponse(VolleyError error) {
		             Log.d(TAG,
		                 "Error: " + error.getMessage());
		             // On error states keeps its previous value while the spinner keeps its
		             // previous adapter.
		             new ErrorParser(getActivity()).ShowError(error);
		             // hide the progress dialog
		             pDialog.dismiss();
		         }
		     }) {

		         /** Passing some request headers* */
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

		     // Adding request to request queue
		     AppController.getInstance().addToRequestQueue(jsonObjItemReq, tag_json_obj);

		   
		   



                 break;
         }
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * The place argument is not read; the request body is built from the form fields when Volley
	 * calls getParams.
	 */
	private void sendPaymentAdderssGuess(final Place place){
        pDialog.show();  
        StringRequest postRequest = new StringRequest(Request.Method.POST, 
           Const.URL_GUEST,
        new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
            	   Log.d(TAG,"GUESS1  "+response);
                  // Only a successful response moves on, adding the shipping address step as a
                  // child fragment of the same Checkoutpager.
                  Toast.makeText(getActivity(), "Successfully Added Payment Address", Toast.LENGTH_SHORT).show();
                  pDialog.dismiss();
                  context.addChildFragment(new GuestShippingAddress(context), "GuestShippingAddress");
            }
        },
        new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the user stays on this form, and the locally stored copy from doSave
                // remains.
                new ErrorParser(getActivity()).ShowError(error);
            	pDialog.dismiss();
            }
        })
        {
            @Override
        	public Map<String, String> getHeaders() throws AuthFailureError {
        	HashMap<String, String> headers = new HashMap<String, String>();
        	headers.put("Accept", Const.ACCEPT_VALUE);
        	headers.put("Authorization", Const.AUTHORIZATION_VALUE);
            return headers;
        }
              
            
            // Field values are re-read and trimmed here, so edits made between tapping save and
            // the request being built are what the server receives.
            @Override
            protected Map<String, String> getParams()
            {  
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
            	  params.put("postcode", etZip.getText().toString().trim());
            	  // Spinner positions are turned into ids exactly as in doSave; a position of -1
            	  // sends 0.
            	  params.put("country_id", (spCountry.getSelectedItemPosition() < 0 ? 0 : countries.get(spCountry.getSelectedItemPosition()).country_id) + "");
            	  params.put("zone_id", (spState.getSelectedItemPosition() < 0 ? 0 : states.get(spState.getSelectedItemPosition()).zone_id) + "");
            	  
            
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, tag_json_obj);
        
	}
}
