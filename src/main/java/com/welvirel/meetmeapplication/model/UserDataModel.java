/*
 * Plain holder for one saved place, with getters and setters that only store and return values.
 * Latitude and longitude stay strings, so text such as 77.5946 comes back exactly as stored, with
 * no parsing or rounding.
 */
package com.welvirel.meetmeapplication.model;

/**
 * One saved place: its id, coordinates kept as text, and its name in address.
 */
public class UserDataModel {

    /**
     * Reads 0 until setPlaceId is called.
     */
    private int placeId;
    private String latitude, longitude, address, numberOfUsers;

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumberOfUsers() {
        return numberOfUsers;
    }
}
