/*
 * Empty Jackson target that accepts any JSON object and keeps nothing.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryOffer {
}
