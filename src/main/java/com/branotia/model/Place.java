/*
 * An address book entry. Being Serializable, a whole Place can be put into an Intent extra or
 * Bundle; country and zone arrive both as ids and as names.
 */
package com.branotia.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Place implements Serializable {
    public int address_id;
    public String firstname;
    public String lastname;
    public String email;
    public String telephone;
    public String fax;
    public String company;
    public String address_1;
    public String address_2;
    public String city;
    public String postcode;
    public int country_id;
    public String country;
    public int zone_id;
    public String zone;
}
