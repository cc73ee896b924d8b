/*
 * Product option with its selectable values in product_option_value; isConfigOption is a plain
 * field, filled only when the JSON carries that exact key.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Option {
    public int product_option_id;
    public int option_id;
    public String name;
    public String type;
    public String value;
    public boolean required;
    public ArrayList<OptionValue> product_option_value;
    public boolean isConfigOption;
}
