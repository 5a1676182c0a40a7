/*
 * Callback that receives each finished request's raw response text, or "" and "failed" on
 * failures.
 */
package com.welvirel.meetmeapplication.webservice;

public interface WebServiceListener {
    void onRequestCompleted(String response);
}
