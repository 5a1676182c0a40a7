/*
 * Holds one tracked location with its meeting context: coordinates, the user with name and image,
 * meeting place and place id, host and member ids, meet id, track type, map type and status. Each
 * field is a String with a plain getter and setter and no checks, so everything is null until set.
 */
package com.welvirel.meetmeapplication.model;

public class TrackModel {

    /**
     * Latitude and longitude are strings, unlike the doubles in DistanceDataModel. Callers must
     * parse them, and a null or non-numeric value fails only where it is parsed.
     */
    private String trackLocLat, trackLocLong, trackLocUserId, trackMeetPlace, trackMeetPlaceUniqueId, trackMeetMemberHostId, trackMeetMemberId, trackType,trackMeetId;
    /**
     * trackMapType is free text; this class does not limit which values it holds.
     */
    private String trackUserName, trackUserImage, trackMapType;
    /**
     * trackStatus is stored as given; nothing here ties it to trackType or other fields.
     */
    private String trackStatus;

    public String getTrackMeetId() {
        return trackMeetId;
    }

    public void setTrackMeetId(String trackMeetId) {
        this.trackMeetId = trackMeetId;
    }

    public String getTrackUserName() {
        return trackUserName;
    }

    public void setTrackUserName(String trackUserName) {
        this.trackUserName = trackUserName;
    }

    public String getTrackUserImage() {
        return trackUserImage;
    }

    public void setTrackUserImage(String trackUserImage) {
        this.trackUserImage = trackUserImage;
    }

    public String getTrackLocLat() {
        return trackLocLat;
    }

    public void setTrackLocLat(String trackLocLat) {
        this.trackLocLat = trackLocLat;
    }

    public String getTrackLocLong() {
        return trackLocLong;
    }

    public void setTrackLocLong(String trackLocLong) {
        this.trackLocLong = trackLocLong;
    }

    public String getTrackLocUserId() {
        return trackLocUserId;
    }

    public void setTrackLocUserId(String trackLocUserId) {
        this.trackLocUserId = trackLocUserId;
    }

    public String getTrackMeetPlace() {
        return trackMeetPlace;
    }

    public void setTrackMeetPlace(String trackMeetPlace) {
        this.trackMeetPlace = trackMeetPlace;
    }

    public String getTrackMeetPlaceUniqueId() {
        return trackMeetPlaceUniqueId;
    }

    public void setTrackMeetPlaceUniqueId(String trackMeetPlaceUniqueId) {
        this.trackMeetPlaceUniqueId = trackMeetPlaceUniqueId;
    }

    public String getTrackMeetMemberHostId() {
        return trackMeetMemberHostId;
    }

    public void setTrackMeetMemberHostId(String trackMeetMemberHostId) {
        this.trackMeetMemberHostId = trackMeetMemberHostId;
    }

    public String getTrackMeetMemberId() {
        return trackMeetMemberId;
    }

    public void setTrackMeetMemberId(String trackMeetMemberId) {
        this.trackMeetMemberId = trackMeetMemberId;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getTrackMapType() {
        return trackMapType;
    }

    public void setTrackMapType(String trackMapType) {
        this.trackMapType = trackMapType;
    }

    public String getTrackStatus() {
        return trackStatus;
    }

    public void setTrackStatus(String trackStatus) {
        this.trackStatus = trackStatus;
    }
}
