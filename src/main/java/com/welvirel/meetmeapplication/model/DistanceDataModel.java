/*
 * Holds one row of distance data for a tracked person: user and meeting-place ids, name, surname
 * and image, coordinates, a marker colour and a distance. It is plain state with a getter and
 * setter per field and no checks. Strings and distance start null and numbers start at zero until
 * set.
 */
package com.welvirel.meetmeapplication.model;

public class DistanceDataModel {
    private String userId,trackType;
    /**
     * lastUpdated is kept as text; no date format is enforced.
     */
    private String mPlaceUniqueId,mPlaceHostId,mPlaceMemberId,lastUpdated;
    /**
     * Stored as a plain int; no range or colour format is checked here.
     */
    private int markerColor;
    /**
     * requestType is free text; nothing here limits its values.
     */
    private String locUserId,distanceUserName,distanceUserLName,distanceUserImage,requestType;
    /**
     * Coordinates are doubles, so an unset location reads as 0.0 rather than null.
     */
    private double locLat,locLong;
    /**
     * Boxed and package-private, so classes in this package can set it directly. It stays null
     * until set, and unboxing it to float before that throws NullPointerException.
     */
    Float distance;

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getLocUserId() {
        return locUserId;
    }

    public void setLocUserId(String locUserId) {
        this.locUserId = locUserId;
    }

    public String getDistanceUserImage() {
        return distanceUserImage;
    }

    public void setDistanceUserImage(String distanceUserImage) {
        this.distanceUserImage = distanceUserImage;
    }

    public String getDistanceUserName() {
        return distanceUserName;
    }

    public void setDistanceUserName(String distanceUserName) {
        this.distanceUserName = distanceUserName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMarkerColor() {
        return markerColor;
    }

    public void setMarkerColor(int markerColor) {
        this.markerColor = markerColor;
    }

    public double getLocLat() {
        return locLat;
    }

    public void setLocLat(double locLat) {
        this.locLat = locLat;
    }

    public double getLocLong() {
        return locLong;
    }

    public void setLocLong(double locLong) {
        this.locLong = locLong;
    }
    
    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getmPlaceUniqueId() {
        return mPlaceUniqueId;
    }

    public void setmPlaceUniqueId(String mPlaceUniqueId) {
        this.mPlaceUniqueId = mPlaceUniqueId;
    }

    public String getmPlaceHostId() {
        return mPlaceHostId;
    }

    public void setmPlaceHostId(String mPlaceHostId) {
        this.mPlaceHostId = mPlaceHostId;
    }

    public String getmPlaceMemberId() {
        return mPlaceMemberId;
    }

    public void setmPlaceMemberId(String mPlaceMemberId) {
        this.mPlaceMemberId = mPlaceMemberId;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getDistanceUserLName() {
        return distanceUserLName;
    }

    public void setDistanceUserLName(String distanceUserLName) {
        this.distanceUserLName = distanceUserLName;
    }
}
