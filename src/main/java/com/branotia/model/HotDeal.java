/*
 * Product list with a status string, each product read as an Item.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HotDeal {
    public String status;
    public ArrayList<Item> products;
}
