package com.branotia.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Config {

    /**
     * VIEW_TYPE-0 means grid view 1=list view  handle Grid & List View
     */
    public  static int VIEW_TYPE=0;

    /**
     * set Activity name if need to use in class
     */
    public static final String Activity_name="Activity Name" ;

    /**
     * request code of activities Should be non zero
     */


    public static final int REQUEST_CODE_PAYMENT=1;
    public static final int REQUEST_CODE_FUTURE_PAYMENT=2;
    public static final int REQUEST_CODE_PROFILE_SHARING=3;
    public static final int REQUEST_CODE_SET_BILLING_PLACE=4;
    public static final int REQUEST_CODE_SET_DELIVERY_PLACE=5;
    public static final int REQUEST_CODE_SET_DELIVERY_METHOD=6;
    public static final int REQUEST_CODE_SET_PAYMENT_METHOD=7;
    public static final int REQUEST_CODE_SET_PAYMENT_STEP=8;
    /**
     * Values 9 and 10 are not used; new codes must not repeat an existing one.
     */
    public static final int REQUEST_CODE_CHANGE_ADDRESS=11;
    public static final int REQUEST_CODE_VIEW_ORDER_DETAILS=12;
    public static final int REQUEST_CODE_FILTER_ACTIVITY=13;
    public static final int REQUEST_CODE_LOGIN_ACTIVITY=14;
    public static final int REQUEST_CODE_CART_ACTIVITY=15;
    public static final int REQUEST_CODE_SHOP_ACTIVITY=16;
    public static final int REQUEST_CODE_MAIN_ACTIVITY=17;
    public static final int REQUEST_CODE_USERACOUNT_ACTIVITY=18;
    public final static int ACTIVITY_CODE_EDIT_INFO_ACTIVITY = 19 ;
    public final static int ACTIVITY_PRODUCT_LIST_PAGER = 20 ;
    public final static int ACTIVITY_CHECKOUT_PAGER = 21 ;

    public static final int GRIDVIEW=0;
    public static final int LISTVIEW=1;

    /**
     * dpToPx-this method use for define px from dp
     * @param dp value in density-independent pixels
     */
    public static int dpToPx(int dp) {
        // Uses the system display metrics, so no Context is needed, but the result follows the
        // device's default density.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }
}
