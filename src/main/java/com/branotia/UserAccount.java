/*
 * Hosts the user-account pages in frame_container beside a drawer menu, lvMenu, whose six rows
 * each swap in one account fragment. onCreate drops any saved state and builds the layout, the
 * custom action bar and the drawer toggle. It then shows the account information page with the
 * drawer open. onClick first closes an open drawer, then toggles the drawer, opens the cart in
 * NavigationDrawer, or calls displayView, which creates the fragment for an index, sets the title,
 * replaces the container's content and closes the drawer. The cart count in the action bar is
 * refreshed from AppController each time the activity starts.
 */
package com.branotia;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branotia.Fragment.ChangeAccountInformation;
import com.branotia.Fragment.ChangePassword;
import com.branotia.Fragment.ChangeWishlist;
import com.branotia.Fragment.ListAddressEntries;
import com.branotia.Fragment.NewsLatter;
import com.branotia.Fragment.OrderHistory;
import com.branotia.config.Config;
import com.branotia.volley.AppController;

public class UserAccount extends ActionBarActivity implements View.OnClickListener {
    public String sessionId;
    String TAG = UserAccount.class.getSimpleName();
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private TextView tvTitle;
    private TextView tvCartProduct;
    LinearLayout lvMenu;
    FrameLayout flLayout;
    LinearLayout rlAccountInfo, rlChangePass, rlAddressBook, rlWishList, rlnewslatter, rlOrderHistory;
    /**
     * Public and static, so it can be reached without this instance; set to the account
     * information row when the activity is created.
     */
    public static LinearLayout currentSelectedLLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its fragments take constructor arguments, which the system cannot re-create after the
        // process is restored, so the saved fragments are not handed back: it starts afresh.
        savedInstanceState = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_menu_sliding);

        // Both titles start as the activity's label; the drawer toggle puts them back on the
        // action bar when the drawer closes or opens.
        mTitle = mDrawerTitle = getTitle();
        // Must follow setContentView, because it looks up the menu TextViews in the inflated
        // layout.
        initFont();
        rlAccountInfo = (LinearLayout) findViewById(R.id.relview_edit_Accout_info);
        rlChangePass = (LinearLayout) findViewById(R.id.relview_change_pass);
        rlAddressBook = (LinearLayout) findViewById(R.id.relview_modify_addressbook);
        rlWishList = (LinearLayout) findViewById(R.id.relview_modify_wishlist);
        rlnewslatter = (LinearLayout) findViewById(R.id.relview_newsletter);
        rlOrderHistory = (LinearLayout) findViewById(R.id.relview_order_history);
        currentSelectedLLayout = rlAccountInfo;
        rlAccountInfo.setOnClickListener(this);
        rlChangePass.setOnClickListener(this);
        rlAddressBook.setOnClickListener(this);
        rlWishList.setOnClickListener(this);
        rlnewslatter.setOnClickListener(this);
        rlOrderHistory.setOnClickListener(this);

        lvMenu = (LinearLayout) findViewById(R.id.lv_menu);
        flLayout = (FrameLayout) findViewById(R.id.frame_container);

        // The content frame is sized to 80% of the screen width, for example 864 px on a 1080 px
        // display; the cast requires frame_container to be a direct child of the DrawerLayout.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) flLayout.getLayoutParams();
        params.width = width;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content behind an open drawer undimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        flLayout.setLayoutParams(params);

        // Must run before displayView, which writes the title into tvTitle, a field assigned only
        // in setActionBar.
        setActionBar();

        // Ties the drawer's open and close events to the action bar icon and title; it takes
        // effect once it is registered as the drawer's listener below.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.app_name,     /* "open drawer" description for accessibility */
                R.string.app_name      /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // On every creation (no fragment is restored, see above), the account information page is
        // shown and the menu drawer is opened.
        if (savedInstanceState == null) {
            displayView(0, "Account Information");
            mDrawerLayout.openDrawer(lvMenu);
        }

    }

    /**
     * Replaces the standard action bar content with actionbar_layout and keeps its title and cart
     * count views for setActionBarTitle and SetCartSize.
     */
    private void setActionBar() {
        ActionBar mActionbar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp_inner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View mCustomView = inflater.inflate(R.layout.actionbar_layout, null);
        mCustomView.setLayoutParams(lp_inner);
        tvTitle = (TextView) mCustomView.findViewById(R.id.tv_app_name);
        tvCartProduct = (TextView) mCustomView.findViewById(R.id.tv_cart_product);


        // When checkout is disabled, the cart button is removed from the bar instead of being
        // wired to onClick.
        if (AppController.getInstance().checkOutEnable)
            mCustomView.findViewById(R.id.rl_cart).setOnClickListener(this);
        else
            mCustomView.findViewById(R.id.rl_cart).setVisibility(View.GONE);

        mCustomView.findViewById(R.id.img_navigation_menu).setOnClickListener(this);
        mCustomView.findViewById(R.id.img_back).setVisibility(View.GONE);

        mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        mActionbar.setCustomView(mCustomView);
        // setCustomView places the view inside a Toolbar, so this parent exists only after that
        // call; zero insets let the custom view use the bar's full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }


    /**
     * Indexes 0 to 5 match the six menu rows handled in onClick; any other index leaves the
     * current fragment in place and only logs an error, though the bar title still changes.
     */
    private void displayView(int position, String title) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ChangeAccountInformation();
                break;
            case 1:
                fragment = new ChangePassword(sessionId);
                break;
            case 2:
                fragment = new ListAddressEntries();
                break;
            case 3:
                fragment = new ChangeWishlist();
                break;
            case 4:
                fragment = new OrderHistory(this);
                break;
            case 5:
                fragment = new NewsLatter();
                break;
        }
        setActionBarTitle(title);
        if (fragment != null) {

            FragmentManager fragmentManager = getFragmentManager();
            // replace discards whatever fragment the container held, and the transaction is not
            // added to the back stack, so Back leaves the activity instead of returning to the
            // previous page.
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            setTitle(title);
            mDrawerLayout.closeDrawer(lvMenu);
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }


    }

    private void initFont() {
        Typeface drawerTextFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.otf");
        ((TextView) findViewById(R.id.editAccount)).setTypeface(drawerTextFont);
        ((TextView) findViewById(R.id.changepass)).setTypeface(drawerTextFont);
        ((TextView) findViewById(R.id.modifyaddressbook)).setTypeface(drawerTextFont);
        ((TextView) findViewById(R.id.modify_wishlist)).setTypeface(drawerTextFont);
        ((TextView) findViewById(R.id.orderhistory)).setTypeface(drawerTextFont);
        ((TextView) findViewById(R.id.newsletter)).setTypeface(drawerTextFont);
    }

    public void setActionBarTitle(String title) {
        tvTitle.setText(title);
    }


    /**
     * Shows the given text as the cart count; onStart passes AppController.cartItem converted to
     * text, so 3 becomes "3".
     */
    public void SetCartSize(String strCartSize) {
        tvCartProduct.setText(strCartSize);
    }

    @Override
    protected void onStart() {

        Log.d(TAG, "restart");
        // Runs on every start, including the return from the cart screen, so the bar shows the
        // current AppController.cartItem.
        SetCartSize("" + AppController.cartItem);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // The drawer state is read before the drawer is closed, so the menu button works as a
        // toggle: it closes an open drawer and opens a closed one.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(lvMenu);
        if (drawerOpen)
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        switch (v.getId()) {
            case R.id.img_navigation_menu:
                if (!drawerOpen)
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            // The cart opens inside NavigationDrawer, which is told what to show through the
            // ACTIVITY_CODE extra.
            case R.id.rl_cart:
                Intent intent = new Intent(this, NavigationDrawer.class);
                Bundle b = new Bundle();
                b.putInt("ACTIVITY_CODE", Config.REQUEST_CODE_CART_ACTIVITY);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.relview_edit_Accout_info:
                displayView(0, getResources().getString(R.string.account_information));
                break;
            case R.id.relview_change_pass:
                displayView(1, getResources().getString(R.string.change_password));
                break;
            case R.id.relview_modify_addressbook:
                displayView(2, getResources().getString(R.string.address_book));
                break;
            case R.id.relview_modify_wishlist:
                displayView(3, getResources().getString(R.string.wishlist));
                break;
            case R.id.relview_order_history:
                displayView(4, getResources().getString(R.string.order_history));
                break;
            case R.id.relview_newsletter:
                displayView(5, getResources().getString(R.string.newsletter));
                break;
        }
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "restart");
        super.onRestart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the drawer toggle can refresh its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
}
