/*
 * A manufacturer with its id, name and thumbnail image string.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class manufacturers {
    public int manufacturer_id;
    public String name;
    public String thumb_image;
}
