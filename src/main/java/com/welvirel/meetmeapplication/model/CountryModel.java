/*
 * Holds a country's name and code as two strings, each with a plain getter and setter and no
 * checks.
 */
package com.welvirel.meetmeapplication.model;

public class CountryModel {

    private String countrName;
    private String CountryCode;

    public String getCountrName() {
        return countrName;
    }

    public void setCountrName(String countrName) {
        this.countrName = countrName;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }
}
