/*
 * One choosable value of an option, with both ids and a price kept as a string.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionValue {
    public int product_option_value_id;
    public int option_value_id;
    public String name;
    public String price;
}
