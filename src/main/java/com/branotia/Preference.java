/*
 * An Android settings screen that shows, loads and changes the user's language and currency. On
 * creation it shows the labels saved earlier in shared preferences, then sends GET requests that
 * fill the language and currency lists. Tapping either row opens a dialog backed by the inner
 * adapter; picking an entry sends a POST carrying that entry's code, and on success the label is
 * shown, saved and the update flag is set. That flag decides whether back navigation restarts the
 * drawer screen in a cleared task. Both requests share one progress dialog, and each response or
 * error hides it, so with two requests in flight it closes when the first one finishes.
 */
package com.branotia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.branotia.JSONParser.CurrencyGetter;
import com.branotia.JSONParser.LanguageGetter;
import com.branotia.model.Currency;
import com.branotia.model.Language;
import com.branotia.volley.AppController;
import com.branotia.volley.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Preference extends ActionBarActivity implements View.OnClickListener{
   /**
    * tvCurrency and tvLanguage show the current choices; they are filled from preferences first
    * and overwritten after a successful POST.
    */
   TextView tvCurrency,tvLanguage,launguage,currency;
   private ProgressDialog pDialog;
   private String language,savedCurrency;
    static String TAG = Preference.class.getSimpleName();
    /**
     * Both lists stay null until their GET response is parsed; the dialogs hand them to the
     * adapter as they are at click time.
     */
    ArrayList<Language> languages;
    ArrayList<Currency> currencys;
    /**
     * Set only after a successful POST; onBackPressed reads it to choose between a plain back and
     * a full restart of the drawer screen.
     */
    private boolean IsUpdateData = false;
    /**
     * Only the file name is used from these constants here; this class reads and writes the
     * literal keys "LANGUGE" and "CURRENCY", not the values of LANGUGE and CURRENCY.
     */
    public static final String MYPREFRANCE = "mypref";
    public static final String LANGUGE = "languge";
    public static final String CURRENCY = "currency";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preference);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));
        pDialog.setCancelable(false);
        SetActionBar();
        tvCurrency = (TextView)findViewById(R.id.tv_currency);
        tvLanguage = (TextView)findViewById(R.id.tv_language);
        SharedPreferences pref = getSharedPreferences(MYPREFRANCE, Context.MODE_PRIVATE);

        // The defaults are shown when nothing has been saved yet, i.e. before the first successful
        // POST.
        language = pref.getString("LANGUGE","Select Language");
        savedCurrency = pref.getString("CURRENCY","Select Currency");
        tvLanguage.setText(language);
        tvCurrency.setText(savedCurrency);
        // The rows are clickable before the lists arrive; a dialog opened then is empty because
        // the adapter counts a null list as zero items.
        findViewById(R.id.ll_currency).setOnClickListener(this);
        findViewById(R.id.ll_language).setOnClickListener(this);
        // GET sends no parameters, so no selection is needed and null is passed.
        LanguageOperation(Request.Method.GET,null);
        CurrencyOperation(Request.Method.GET,null);
    }

    /**
     * Replaces the action bar with a custom view that hides the menu and cart icons and shows a
     * back icon routed to onClick.
     */
    private void SetActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp_inner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        mCustomView.setLayoutParams(lp_inner);
        TextView tv_head_name = (TextView) mCustomView.findViewById(R.id.tv_app_name);
        tv_head_name.setText("Preference");
        mCustomView.findViewById(R.id.img_navigation_menu).setVisibility(View.GONE);
        mCustomView.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        mCustomView.findViewById(R.id.img_back).setOnClickListener(this);
        mCustomView.findViewById(R.id.rl_cart).setVisibility(View.GONE);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(mCustomView);
        // The parent is only a Toolbar after setCustomView has attached the view, so this must
        // come last; the zero insets let the custom view span the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After a change, the existing task is cleared and NavigationDrawer is started fresh
        // instead of returning to the old instance.
        if (IsUpdateData){
            Intent is = new Intent(Preference.this, NavigationDrawer.class);
            is.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(is);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
     switch (view.getId()){
         // The back icon restarts NavigationDrawer whether or not anything changed, and always
         // passes ISChange as true.
         case R.id.img_back:
             Intent data = new Intent(Preference.this, NavigationDrawer.class);
             data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             data.putExtra("ISChange", true);
             startActivity(data);
             finish();
             break;
         case R.id.ll_language:
             final Dialog dialogLanguage = new Dialog(Preference.this, R.style.FullHeightDialog);
             // A fully transparent window background, so only the dialog layout itself is visible.
             dialogLanguage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
             dialogLanguage.setContentView(R.layout.language_dailog_view);
             TextView tv_head_name = (TextView) dialogLanguage.findViewById(R.id.tv_dialog_header);
             tv_head_name.setText(getResources().getString(R.string.select_language));
             ListView listLanguage = (ListView) dialogLanguage.findViewById(R.id.list_language);
             // The adapter holds the same list that the click handler indexes, so a row's position
             // maps directly to languages.get(position).
             listLanguage.setAdapter(new LanguageAdapter(languages));
             dialogLanguage.setCanceledOnTouchOutside(false);
             dialogLanguage.show();
             listLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     LanguageOperation(Request.Method.POST, languages.get(position));
                     dialogLanguage.dismiss();
                 }
             });
             break;
         case R.id.ll_currency:
             final Dialog dialogCurrency = new Dialog(Preference.this, R.style.FullHeightDialog);
             // The currency dialog reuses the language layout but sets a solid colour background.
             dialogCurrency.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4184F3")));
             dialogCurrency.setContentView(R.layout.language_dailog_view);
             TextView tv_head_name1 = (TextView) dialogCurrency.findViewById(R.id.tv_dialog_header);
             tv_head_name1.setText(getResources().getString(R.string.select_currency));
             ListView listCurrency = (ListView) dialogCurrency.findViewById(R.id.list_language);
             // The boolean only picks the currency constructor; its value is ignored and the
             // adapter switches to currency mode.
             listCurrency.setAdapter(new LanguageAdapter(currencys,false));
             dialogCurrency.setCanceledOnTouchOutside(false);
             dialogCurrency.show();
             listCurrency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     CurrencyOperation(Request.Method.POST,currencys.get(position));
                     dialogCurrency.dismiss();
                 }
             });
             break;
         default:
             break;
     }
    }

    /**
     * One method serves both loading (GET) and selecting (POST); the method value decides the
     * request parameters and how the response is handled, and SelectedLanguage is only read on
     * POST.
     */
    private void LanguageOperation(final int method,final Language SelectedLanguage) {
        pDialog.show();
        StringRequest jsonObjCatReq = new StringRequest(method, Const.URL_LANGUAGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SharedPreferences pref = getSharedPreferences(MYPREFRANCE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // hide rather than dismiss, because the same dialog is shown again for later
                // requests.
                pDialog.hide();
                if (method == Request.Method.GET) {
                    LanguageGetter languageGetter = new LanguageGetter(Preference.this);
                    languages = languageGetter.getLanguages(response);
                    // Registers the same listener that onCreate already set, so clicking behaves
                    // as before, now with a filled list.
                    findViewById(R.id.ll_language).setOnClickListener(Preference.this);
                } else {
                    IsUpdateData =true;
                        // The second setText replaces the first, so the label ends up as the
                        // selected name; that shown text is what gets saved.
                        tvLanguage.setText(language);
                    tvLanguage.setText(SelectedLanguage.name);
                    editor.putString("LANGUGE",tvLanguage.getText().toString());
                    editor.commit();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is hidden; the label, preferences and update flag
                // keep their previous values.
                Log.d(TAG, "Error: WISHLIST " + error.getMessage());
                pDialog.hide();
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
                if (method == Request.Method.POST) {
                    params.put("code", SelectedLanguage.code);
                    Log.d("code",SelectedLanguage.code);
                }
                return params;
            }
        };
        // Both operations queue under the same tag.
        AppController.getInstance().addToRequestQueue(jsonObjCatReq, "catrItems");
    }

    private void CurrencyOperation(final int method,final Currency SelectedCurrency) {
        pDialog.show();
        StringRequest jsonObjCatReq = new StringRequest(method, Const.URL_CURRENCY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SharedPreferences pref = getSharedPreferences(MYPREFRANCE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                pDialog.hide();
                if (method == Request.Method.GET) {
                    CurrencyGetter currencyGetter = new CurrencyGetter(Preference.this);
                    currencys = currencyGetter.getCurrency(response);
                    findViewById(R.id.ll_currency).setOnClickListener(Preference.this);
                } else {

                    IsUpdateData = true;
                    Log.d(TAG, "post");
                    // Label format is symbol, two spaces, title: symbol "$" and title "US Dollar"
                    // give "$  US Dollar", while the dialog rows use a single space.
                    String strCurrency = SelectedCurrency.symbol + "  " + SelectedCurrency.title;
                    tvCurrency.setText(strCurrency);
                    // The saved value is the display text, not the currency code, so onCreate
                    // later shows exactly this string.
                    editor.putString("CURRENCY",tvCurrency.getText().toString());
                    editor.commit();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: WISHLIST " + error.getMessage());
                pDialog.hide();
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
                if (method == Request.Method.POST) {
                    params.put("code", SelectedCurrency.code);
                }
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjCatReq, "catrItems");
    }

    /**
     * One adapter serves both dialogs; the constructor fills either the language or the currency
     * list, and IsLanguage says which one getCount and getView use.
     */
    private class LanguageAdapter extends BaseAdapter {
        ArrayList<Language> language;
        ArrayList<Currency> currencys;
        Context context;
        boolean IsLanguage = true;

        public LanguageAdapter(ArrayList<Language> language) {
            this.language = language;
            context = Preference.this;
        }

        public LanguageAdapter(ArrayList<Currency> currencys, boolean s) {
            this.currencys = currencys;
            context =Preference.this;
            IsLanguage = false;
        }

        @Override
        public int getCount() {
            // lists stay null until the server has answered
            if (IsLanguage) {
                return language == null ? 0 : language.size();
            }
            return currencys == null ? 0 : currencys.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter; the click handlers index the activity's
            // lists by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, so handlers must rely on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.single_languge_item, null, false);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_language);
            if (IsLanguage) {
                tv_name.setText(language.get(position).name);
                final ImageView img = (ImageView) v.findViewById(R.id.img_language);
                img.setVisibility(View.VISIBLE);
                String imgLanguage = language.get(position).image;
                // A language without an image URL gets no load request, and its icon keeps
                // whatever the layout shows by default.
                if (imgLanguage != null) {
                    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                    imageLoader.get(imgLanguage, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "Image Load Error: " + error.getMessage());
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                img.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                }

            } else {
                // Currency rows join symbol and title with one space, e.g. "$ US Dollar".
                String strCurrency = currencys.get(position).symbol + " " + currencys.get(position).title;
                tv_name.setText(strCurrency);
            }
            return v;
        }
    }
}
