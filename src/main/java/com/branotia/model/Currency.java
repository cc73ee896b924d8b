/*
 * Currency with its title, display symbol and code; other keys are ignored.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Currency {
    public String title;
    public String symbol;
    public String code;
}
