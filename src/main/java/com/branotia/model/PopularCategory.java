/*
 * Two lists of the parser's Offer type, read from the popular_categories_list and
 * popular_categories_grid keys.
 */
package com.branotia.model;

import com.branotia.JSONParser.Offer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PopularCategory {
    public ArrayList<Offer> popular_categories_list;
    public ArrayList<Offer> popular_categories_grid;
}
