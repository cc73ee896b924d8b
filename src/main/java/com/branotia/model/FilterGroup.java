/*
 * Named group of filters; filter holds the group's values and stays null if the key is absent.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterGroup {
    public int filter_group_id;
    public String name;
    public ArrayList<Filter> filter;
}
