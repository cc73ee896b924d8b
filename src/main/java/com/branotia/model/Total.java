/*
 * One totals row, as a title and a text value.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Total {
    public String title;
    public String text;
}
