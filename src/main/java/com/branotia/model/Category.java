/*
 * Category tree node: categories holds child categories of this same type, so the JSON can nest to
 * any depth.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {
    public int category_id;
    public String name;
    public String image_full;
    public int total_products;
    public ArrayList<Category> categories;
}
