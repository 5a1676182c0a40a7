/*
 * Holds one tracking record: an int id plus type, user, requested user, place, distance and
 * last-update time. Every field has a plain getter and setter with no checks, so strings stay null
 * and the id stays 0 until set.
 */
package com.welvirel.meetmeapplication.model;

public class TrackData {
    /**
     * trackId defaults to 0, which cannot be told apart from a real id of 0.
     */
    private int trackId;
    /**
     * Distance and last-update time are strings, so no number or date parsing happens here;
     * callers convert them.
     */
    private String trackType,trackUserId,trackUserReqId,trackPlaceId,trackDistance,trackLastUpdateTime;

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getTrackUserId() {
        return trackUserId;
    }

    public void setTrackUserId(String trackUserId) {
        this.trackUserId = trackUserId;
    }

    public String getTrackUserReqId() {
        return trackUserReqId;
    }

    public void setTrackUserReqId(String trackUserReqId) {
        this.trackUserReqId = trackUserReqId;
    }

    public String getTrackPlaceId() {
        return trackPlaceId;
    }

    public void setTrackPlaceId(String trackPlaceId) {
        this.trackPlaceId = trackPlaceId;
    }

    public String getTrackDistance() {
        return trackDistance;
    }

    public void setTrackDistance(String trackDistance) {
        this.trackDistance = trackDistance;
    }

    public String getTrackLastUpdateTime() {
        return trackLastUpdateTime;
    }

    public void setTrackLastUpdateTime(String trackLastUpdateTime) {
        this.trackLastUpdateTime = trackLastUpdateTime;
    }
}
