/*
 * One row of the order list; products is an int count, not the product lines.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderList {
    public int order_id;
    public String date_added;
    public String status;
    public String total;
    public int products;
}
