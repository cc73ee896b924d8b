/*
 * Product as listed: id, name, description, price, special price and thumbnail, the prices kept as
 * strings.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Item {
    public int product_id;
    public String name;
    public String description;
    public String price;
    public String special;
    public String thumb_image;
}
