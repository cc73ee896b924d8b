/*
 * One filter value: a numeric id plus its display name.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Filter {
    public int filter_id;
    public String name;
}
