package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 SessionState (a sign-in service, not had here): the states a
 * stand-in Session goes through.
 */
public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED || this == CLOSED_LOGIN_FAILED;
    }
}
