/*
 * One review of a product: author, date, text and rating, each kept as a string.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {
    public String author;
    public String date_added;
    public String text;
    public String rating;
}
