/*
 * One status change of an order, with its date and comment.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order_historie {
    public String date_added;
    public String status;
    public String comment;
}
