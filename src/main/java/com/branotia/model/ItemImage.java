/*
 * One product image in full-size and thumbnail form.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemImage {
    public String image;
    public String thumb_image;
}
