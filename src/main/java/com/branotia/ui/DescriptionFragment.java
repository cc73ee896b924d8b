/*
 * Shows an HTML-formatted description as styled text in a white, scrollable area that fills the
 * screen, building the views in code rather than from a layout file.
 */
package com.branotia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branotia.NavigationDrawer;
import com.branotia.R;

@SuppressWarnings("deprecation")
public class DescriptionFragment extends Fragment {
    private NavigationDrawer context;

    private String strDesc;

    public DescriptionFragment(NavigationDrawer context, String strDesc) {
        this.context = context;
        this.strDesc = strDesc;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView text = new TextView(context);
        // Html.fromHtml turns tags such as <b> into styled spans instead of showing them as text.
        text.setText(Html.fromHtml(strDesc));
        text.setTextSize(16);
        text.setPadding(20, 20, 20, 20);
        text.setBackgroundColor(getResources().getColor(R.color.white));
        text.setTextColor(getResources().getColor(R.color.primary_font_dark_color));

        // The text sits inside a ScrollView so that a long description can scroll.
        ScrollView layout = new ScrollView(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(getResources().getColor(R.color.white));

        layout.addView(text);

        return layout;
    }

}
