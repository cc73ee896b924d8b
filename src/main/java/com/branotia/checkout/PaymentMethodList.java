/*
 * Lets the user pick a payment method during checkout and accept the terms before the order is
 * confirmed. Building the view starts a GET for the method list, and the parsed list goes to
 * MethodAdapter, which draws one radio button per method and keeps the chosen index. Next first
 * checks the terms box. It then posts the chosen method's code with agree=true to the same URL,
 * and any successful reply adds the order confirmation step. The delivery method layout is reused,
 * with its terms section shown and its header text replaced.
 */
package com.branotia.checkout;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.JSONParser.PaymentMethodGetter;
import com.branotia.R;
import com.branotia.model.PaymentMethodModel;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodList extends Fragment implements View.OnClickListener {
    /**
     * Filled from the GET response and null until then. onClick checks for null before it reads
     * this list.
     */
    ArrayList<PaymentMethodModel> methods;
    MethodAdapter adapter;
    static String TAG = PaymentMethodList.class.getSimpleName();
    private Checkoutpager context;
    ListView lv_method;
    private View btn_next;
    private ProgressDialog pDialog;
    CheckBox ck_agree;
    EditText edt_comment;

    /**
     * Moves the pager's header to step 3.
     */
    public PaymentMethodList(Checkoutpager context) {
        context.updateHederStep(3);
        this.context = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.delivery_method, container, false);
        btn_next = v.findViewById(R.id.next);
        lv_method = (ListView) v.findViewById(R.id.listview_deliveryMethod);
        // Shows the terms row, whose checkbox gates the Next button in onClick.
        v.findViewById(R.id.ll_term_condition).setVisibility(View.VISIBLE);
        ck_agree = (CheckBox) v.findViewById(R.id.check_term);
        edt_comment = (EditText) v.findViewById(R.id.shipping_comment);
        btn_next.setOnClickListener(this);
        TextView tv_header = (TextView) v.findViewById(R.id.tv_commentHeader);
        tv_header.setText(context.getActivity().getResources().getString(R.string.select_payment_method__));
        StringRequest postRequest = new StringRequest(Request.Method.GET, Const.URL_GET_PAYMENT_METHOD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "RESPONSE " + response);
                        // A JSON parse failure is only printed, and a body of another shape gives no
                        // methods. The list then stays empty and methods stays null; next then
                        // sends no method and shows the server's warning.
                        if (response != null) {
                            JSONObject jobj;
                            try {
                                jobj = new JSONObject(response);
                                methods = new PaymentMethodGetter(getActivity()).getPaymentMethods(jobj);
                                // An adapter is created only for a non-null list, so adapter is
                                // set whenever methods is non-null.
                                if (methods != null) {
                                    adapter = new MethodAdapter(getActivity(), methods);
                                    lv_method.setAdapter(adapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG, "null responce");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the server error is shown, and the list stays empty.
                        new ErrorParser(getActivity()).ShowError(error);
                        if (pDialog != null) {
                            pDialog.hide();
                        }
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
        AppController.getInstance().addToRequestQueue(postRequest, "PaymentMethod");

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // If the box is not checked, a warning is shown and nothing is sent.
                if (!ck_agree.isChecked()) {
                    new ErrorParser(getActivity()).showTextError("Warning: You must agree to the Terms & Conditions!");
                } else {
                    StringRequest postRequest = new StringRequest(Request.Method.POST,
                            Const.URL_GET_PAYMENT_METHOD,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, "RESPONSE " + response);
                                    // The response body is only logged, so any successful reply
                                    // moves on to the confirm step.
                                    context.addChildFragment(new ConfirmOrder(context), "Conform Order");
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (pDialog != null) {
                                        pDialog.hide();
                                    }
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
                            // This reads methods and adapter when the request is sent. If the
                            // method list never loaded or is empty, no method is sent.
                            params.put("payment_method", methods == null || methods.isEmpty() ? "" : methods.get(adapter.getSelection()).code);
                            // Always "true", because this branch runs only when the box is
                            // checked.
                            params.put("agree", "true");

                            return params;
                        }
                    };
                    AppController.getInstance().addToRequestQueue(postRequest, "PaymentMethod");
                }
                break;
        }
    }

    /**
     * Keeps the selected index in selectposition, which starts at 0 so the first method is chosen
     * until the user taps another. Its context and methods fields shadow the fragment's fields of
     * the same names, and methods is the list passed in.
     */
    public class MethodAdapter extends BaseAdapter {
        int selectposition = 0;
        Context context;
        ArrayList<PaymentMethodModel> methods;

        public MethodAdapter(Context c, ArrayList<PaymentMethodModel> methods) {
            this.context = c;
            this.methods = methods;
        }

        @Override
        public int getCount() {
            return methods.size();
        }

        /**
         * Logs and returns the method at selectposition. It throws if the list is empty, since
         * index 0 doesn't exist then.
         */
        public PaymentMethodModel getSelectionMethod() {
            Log.d(TAG, "payment method model" + String.valueOf(methods.get(selectposition)));
            return methods.get(selectposition);
        }

        public int getSelection() {

            return selectposition;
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
            // Inflates a new row on each call, and the radio's checked state comes from
            // selectposition, so a row never carries state from another position.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.single_delivery_method, null, false);
            final RadioButton rbutton = (RadioButton) v.findViewById(R.id.rdo_method);

            // Set before the listener is attached, so this call doesn't change the selection.
            rbutton.setChecked(position == selectposition);
            rbutton.setText(methods.get(position).title);
            rbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Redrawing every row after the change unchecks the button chosen before,
                    // which gives a single choice across rows. For example, tapping row 2 while
                    // row 0 is chosen sets selectposition to 2 and redraws row 0 unchecked.
                    selectposition = position;
                    notifyDataSetChanged();
                }
            });
            return v;
        }
    }

}
