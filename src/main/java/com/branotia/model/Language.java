/*
 * A language with its name, code and image string.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Language {
    public String name;
    public String code;
    public String image;
}
