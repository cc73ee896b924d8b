/*
 * Full order as Jackson reads it: billing and shipping addresses arrive as flat payment_ and
 * shipping_ field sets rather than nested objects, the product lines reuse CartItems, and totals
 * and status histories are lists of Total and Order_historie. Any list missing from the JSON stays
 * null.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetails {
    public int order_id;
    public String invoice_no;
    public String date_added;
    public String payment_method;
    public String shipping_method;
    public String payment_firstname;
    public String payment_lastname;
    public String payment_company;
    public String payment_address_1;
    public String payment_address_2;
    public String payment_postcode;
    public String payment_city;
    public String payment_zone;
    public String payment_country;
    public String shipping_firstname;
    public String shipping_lastname;
    public String shipping_company;
    public String shipping_address_1;
    public String shipping_address_2;
    public String shipping_postcode;
    public String shipping_city;
    public String shipping_zone;
    public String shipping_country;
    public ArrayList<CartItems> products;
    public ArrayList<Total> totals;
    public ArrayList<Order_historie> histories;
}
