/*
 * Holds one notification as plain fields, each with a getter and a setter that only store and
 * return the value. Nothing here validates, trims or converts, and notificationId is the only
 * number: every id, status and type stays text as it arrives.
 */
package com.welvirel.meetmeapplication.model;

/**
 * One track or Meet On request to the user, as the notifications table stores it.
 */
public class NotificationModel {

    /**
     * A plain int, so it reads 0 until setNotificationId is called, while the String fields read
     * null until set.
     */
    private int notificationId;
    /**
     * All of these may be null, and the ids such as trackUserId and memberHostId stay strings.
     * Comparing them needs equals rather than ==, and text such as 7 and 07 counts as different.
     */
    private String userId, userFname, userImage, notificationStatus, notificationType, trackOrMemberId, placeUniqueId, memberHostId, trackUserId, trackReqUserId, userReqMessage;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFname() {
        return userFname;
    }

    public void setUserFname(String userFname) {
        this.userFname = userFname;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getTrackOrMemberId() {
        return trackOrMemberId;
    }

    public void setTrackOrMemberId(String trackOrMemberId) {
        this.trackOrMemberId = trackOrMemberId;
    }

    public String getPlaceUniqueId() {
        return placeUniqueId;
    }

    public void setPlaceUniqueId(String placeUniqueId) {
        this.placeUniqueId = placeUniqueId;
    }

    public String getMemberHostId() {
        return memberHostId;
    }

    public void setMemberHostId(String memberHostId) {
        this.memberHostId = memberHostId;
    }

    public String getTrackUserId() {
        return trackUserId;
    }

    public void setTrackUserId(String trackUserId) {
        this.trackUserId = trackUserId;
    }

    public String getTrackReqUserId() {
        return trackReqUserId;
    }

    public void setTrackReqUserId(String trackReqUserId) {
        this.trackReqUserId = trackReqUserId;
    }

    public String getUserReqMessage() {
        return userReqMessage;
    }

    /**
     * Stored exactly as given, including null or an empty string; no length limit is applied here.
     */
    public void setUserReqMessage(String userReqMessage) {
        this.userReqMessage = userReqMessage;
    }
}
