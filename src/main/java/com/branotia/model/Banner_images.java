/*
 * Banner image with its category; Jackson fills these by name and skips unknown keys.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner_images {
    public String image_full;
    public String category_id;
    public String category_name;
}
