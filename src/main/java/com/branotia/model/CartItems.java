/*
 * One product line of a cart, also reused for order lines; key is what CartOperation sends to
 * remove the line or change its quantity.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartItems {
    public String key;
    public String product_id;
    public String name;
    public String model;
    public String thumb_image;
    public boolean in_stock;
    public ArrayList<Option> option;
    public String price;
    public String total;
    public int quantity;
    public int order_product_id;
}
