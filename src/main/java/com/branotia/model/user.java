/*
 * Customer account fields: id, names, e-mail, telephone and fax; unknown keys are skipped by
 * Jackson.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class user {
    public int customer_id;
    public String firstname;
    public String lastname;
    public String email;
    public String telephone;
    public String fax;
}
