/*
 * Shipping choice as a code, a title and a text string.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethod {
    public String code;
    public String title;
    public String text;
}
