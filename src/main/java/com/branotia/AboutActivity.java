/*
 * Shows a contact screen whose five icons each open an outside app: a mail chooser, the phone
 * dialer, a skype: call link, a company page and a Twitter profile. onCreate inflates the layout,
 * builds a custom action bar through SetActionBar and registers the activity as the single click
 * listener for every icon, so onClick branches on the tapped view's id. Apart from mail, each
 * launch is wrapped so that a device with no app to handle it only logs a stack trace.
 */
package com.branotia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity  extends ActionBarActivity implements View.OnClickListener{

	String TAG=AboutActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.about);	
		Log.d(TAG, "Load");

		SetActionBar();
		((ImageView)findViewById(R.id.ivAbout_email)).setOnClickListener(this);
		((ImageView)findViewById(R.id.ivAbout_call)).setOnClickListener(this);
		((ImageView)findViewById(R.id.ivAbout_skype)).setOnClickListener(this);
		((ImageView)findViewById(R.id.ivAbout_linkediin)).setOnClickListener(this);
		((ImageView)findViewById(R.id.ivAbout_twitter)).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.ivAbout_email:

			// ACTION_SEND with the email item type and an EXTRA_EMAIL array fills in the
			// recipient, and the chooser lets the user pick among apps that accept it.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.setType("vnd.android.cursor.item/email");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,  new String[]{"sales@exampleshop.example"});
			startActivity(Intent.createChooser(emailIntent, "Send mail using..."));

			break;
		case R.id.ivAbout_call:
			try {
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// has to place the call.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL);
				dialIntent.setData(Uri.parse("tel:" + "+15550100"));
				startActivity(dialIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ivAbout_skype:
			try {
				Intent skypeIntent = new Intent(Intent.ACTION_VIEW);
				skypeIntent.setData(Uri.parse("skype:exampleshop?call"));
				startActivity(skypeIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ivAbout_linkediin:
			try {
				Intent linkedinIntent = new Intent(Intent.ACTION_VIEW,Uri.parse( "https://www.linkedin.com/company/exampleshop"));
				startActivity(linkedinIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ivAbout_twitter:
			try {
				// open the Twitter app if installed, otherwise the web profile
				getPackageManager().getPackageInfo("com.twitter.android", 0);
				// getPackageInfo throws when the package is absent, so control reaches this deep
				// link only when the app is installed; any failure here also drops to the web
				// fallback.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=10000001")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception e) {
				e.printStackTrace();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleshop")));
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
			break;
		}
	}
	
	/**
	 * Replaces the default bar content with the shared custom layout titled "Contact Us", with the
	 * menu and cart parts hidden and a back arrow that finishes this activity.
	 */
	private void SetActionBar() {

		ActionBar mActionBar = getSupportActionBar();
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams lp_inner = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		View mCustomView = mInflater.inflate(R.layout.actionbar_layout,	null);
		mCustomView.setLayoutParams(lp_inner);
		  ((TextView) mCustomView.findViewById(R.id.tv_app_name)).setText("Contact Us");
		  mCustomView.findViewById(R.id.img_navigation_menu).setVisibility(View.GONE);
		  mCustomView.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		  mCustomView.findViewById(R.id.rl_cart).setVisibility(View.GONE);
		  mCustomView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AboutActivity.this.finish();
				}
			});
		  mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		  mActionBar.setCustomView(mCustomView);
		  // getParent returns the Toolbar only after setCustomView has attached the view, so this
		  // order must hold; zero insets let the custom view span the full width.
		  Toolbar parent =(Toolbar) mCustomView.getParent();//first get parent toolbar of current action bar
		  parent.setContentInsetsAbsolute(0,0);
	}

}
