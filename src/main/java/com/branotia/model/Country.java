/*
 * Country id and display name; unknown JSON keys are ignored.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {
    public int country_id;
    public String name;
}
