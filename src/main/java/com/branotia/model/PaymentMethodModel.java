/*
 * Payment method as a code plus its title.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethodModel {
    public String code;
    public String title;
}
