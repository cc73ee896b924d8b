/*
 * Cart contents: product lines, total rows and a warning string that stays null when the JSON
 * lacks it.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cart {
    public ArrayList<CartItems> products;
    public ArrayList<Total> totals;
    public String error_warning;
}
