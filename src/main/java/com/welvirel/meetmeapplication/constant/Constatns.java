/*
 * Holds one private string constant naming a web service base address.
 */
package com.welvirel.meetmeapplication.constant;

/**
 * Constant strings
 */

public class Constatns {
    private static final String BASE_URL = "http://service.example/api/";

}
