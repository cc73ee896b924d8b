/*
 * Full product record whose images, options, related products and reviews nest as lists of their
 * own model types; a list missing from the JSON stays null.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemDetails {
    public int product_id;
    public String title;
    public String model;
    public String description;
    public String price;
    public String special;
    public String image;
    public String thumb_image;
    public ArrayList<ItemImage> images;
    public ArrayList<Option> options;
    public ArrayList<Item> related_products;
    public ArrayList<Comment> reviews_user;
}
