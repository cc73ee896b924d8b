/*
 * Plain Jackson data holder for an offer entry; unknown JSON properties are skipped instead of
 * failing the mapping.
 */
package com.branotia.JSONParser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer {
    public String image;
    public String thumb;
    public String name;
    public String id;
    public String cat_id;
    public String title;
}
