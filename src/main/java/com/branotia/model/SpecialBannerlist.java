/*
 * A status string with a list of ExclusivesBanner entries read from the exclusives key.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialBannerlist {
    public String status;
    public ArrayList<ExclusivesBanner> exclusives;
}
