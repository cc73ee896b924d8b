/*
 * Process-wide store settings held in static fields, so every screen reads the same single copy
 * without holding an instance; until they are set, strings read null, the flags false and
 * default_customer_group_id 0.
 */
package com.branotia.model;

/**
 * Store settings from the init response, filled by hand in InitGetter.getSetting().
 */
public class AppSettings {
    public static String store_title;
    public static String store_name;
    public static String store_owner;
    public static String store_address;
    public static String store_email;
    public static String store_telephone;
    public static String store_fax;
    public static String store_logo;
    public static boolean display_product_count;
    public static int default_customer_group_id;
    public static String account_terms;
    public static String checkout_terms;
    public static boolean guest_checkout_allowed;
    public static boolean no_stock_checkout;
}
