/*
 * Collects a received notification's fields through setters; of them, only the message can be read
 * back from this class.
 */
package com.brivovex.mobile.android.fantasy.bts.model;

/**
 * A received push notification: its text, the kind of notification and what it refers to.
 */
public class NotificationModel {

    private String pickedPlayerId;
    private String pickedGameId;
    private String message;
    /**
     * Stays 0 until setNotifType is called, since it is a primitive int.
     */
    private int notifType;
    private String action;

    public void setPickedPlayerId(String pickedPlayerId) {
        this.pickedPlayerId = pickedPlayerId;
    }

    public void setPickedGameId(String pickedGameId) {
        this.pickedGameId = pickedGameId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotifType(int notifType) {
        this.notifType = notifType;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
