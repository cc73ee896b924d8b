/*
 * Holds the app's shared settings as static fields: server endpoints made by joining relative
 * paths onto one base address, HTTP header names with changeable values, and a few changeable
 * globals for currency and checkout. Endpoints ending in "=" or "/" expect the caller to append an
 * id or a query value. Non-final fields are shared process-wide, so one assignment changes what
 * every later reader sees.
 */
package com.branotia.volley;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Const {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Ends in "gcm_regid=", so the registration id is appended last while the other query
	 * parameters stay fixed.
	 */
	public static final String SERVER_URL = "https://shop-demo.example/demo/opencart/app_premium/webservices/insert_updatedata.php?Waction=insert&Wtable=gcm_users&gcm_regid=";
	public static final String TAG = "OPENCART notification";

	// Application constants
	public static final String URL = System.getProperty("branotia.url", "https://shop-demo.example/demo/opencart/app_premium/");

	public static final String ACCEPT_HEADER = "Accept";
	public static String ACCEPT_VALUE = "application/json";
	public static final String AUTHORIZATION_HEADER = "Authorization";
	/**
	 * Non-final and empty until assigned, so it holds whatever value was last written.
	 */
	public static String AUTHORIZATION_VALUE = "";

	/**
	 * Every endpoint below is built from URL (the branotia.url setting, read at class load), so
	 * that setting changes all of them.
	 */
	public static final String URL_HOMEPAGE_CONFIG = URL + "api/v1/module/homescreen?get=";

	public static final String URL_LATEST_PRODUCT = URL + "api/v1/module/latest";
	public static final String URL_SPECIAL_PRODUCT = URL + "api/v1/product/special";

	public static final String URL_INIT = URL + "api/v1/common/init?include=cart";

	public static final String URL_HOME_IMAGE = URL + "api/v1/module/homescreen";
	/**
	 * The trailing "/" expects an id, e.g. URL_CATEGORY + "20" gives
	 * ".../api/v1/product/category/20".
	 */
	public static final String URL_CATEGORY = URL + "api/v1/product/category/";
	public static final String URL_SEARCH_PRODUCT = URL + "api/v1/product/search?order=ASC&sort=price&description=false&search=";

	public static final String URL_SINGLE_ITEMS = URL + "api/v1/product/product/";
	public static final String URL_CART_PRODUCT = URL + "api/v1/cart/product";
	public static final String URL_PRODUCT_PAGE = URL + "index.php?route=product/product&product_id=";
	/**
	 * A mutable global that starts at 0.
	 */
	public static int ACTIVITY_PRODUCT_LIST_PAGER = 0;
	public static final String URL_OAUTH = URL + "api/v1/oauth2/token";
	public static final String URL_CART = URL + "api/v1/cart/cart";
	public static final String URL_CUPON = URL + "api/v1/cart/";
	public static final String URL_COMMENT = URL + "api/v1/product/product/";
	public static final String URL_LANGUAGE = URL + "api/v1/common/language";
	public static final String URL_CURRENCY = URL + "api/v1/common/currency";

	public static final String URL_LIST_COUNTRY = URL + "api/v1/common/country";
	public static final String URL_CATEGORY_LIST = URL + "api/v1/product/category";
	public static final String URL_MANUFACTURER_LIST = URL + "api/v1/product/manufacturer";
	public static final String URL_ITEMS = URL + "api/v1/product/category/";
	public static final String URL_CONTACT = URL + "api/v1/information/contact";

	/**
	 * URL_CONFIRM and URL_PAY have no initializer, so they are null until assigned; concatenating
	 * one before then produces the text "null".
	 */
	public static String URL_CONFIRM;
	public static String URL_PAY;
	public static final String URL_WISHLIST = URL + "api/v1/account/wishlist";

	public static final String URL_PAYMENT_ADDRESS = URL + "api/v1/checkout/payment_address";
	public static final String URL_SHIPPING_ADDRESS = URL + "api/v1/checkout/shipping_address";
	public static final String URL_GET_PAYMENT_METHOD = URL + "api/v1/checkout/payment_method";
	public static final String URL_GET_SHIPPING_METHOD = URL + "api/v1/checkout/shipping_method";
	public static final String URL_GUEST = URL + "api/v1/checkout/guest";
	public static final String URL_GUEST_SHIPPING = URL + "api/v1/checkout/guest_shipping";
	public static final String URL_SUCCESS = URL + "api/v1/checkout/success";

	public static final String URL_Registration = URL + "api/v1/account/register";
	public static final String URL_LOGOUT = URL + "api/v1/account/logout";
	public static final String URL_CHANGE_ACCOUNT_DATA = URL + "api/v1/account/account";
	public static final String URL_CHANGE_PASSWORD = URL + "api/v1/account/password";
	public static final String URL_ADDRESS = URL + "api/v1/account/address";
	public static final String URL_LOGIN = URL + "api/v1/account/login";

	public static final String URL_FORGET_PASSWORD = URL + "api/v1/account/forgotten";
	public static final String URL_SLIDESHOW = URL + "api/v1/module/slideshow";
	public static final String URL_ORDER_LIST = URL + "api/v1/account/order";
	/**
	 * DecimalFormat groups by the last interval in the pattern, so grouping is every three digits
	 * with no fraction digits: 1234567.6 formats as "1,234,568".
	 */
	public static final NumberFormat format = new DecimalFormat("##,##,##,##,###");
	/**
	 * Both start empty and are reassigned at runtime.
	 */
	public static String strCurrency = "";
	public static String strCurrencyCode = "";

	public static final String URL_NewsLatter = URL + "api/v1/account/newsletter";

}
