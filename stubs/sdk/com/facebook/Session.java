package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 Session (a sign-in service, not had here): a session that opens
 * for the stand-in Facebook service's account on this device (it hands out the access token) and
 * tells its StatusCallbacks, on the main thread, of each state it goes through.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void close() {
        accessToken = null;
        setState(SessionState.CLOSED, null);
    }

    public void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Signs in with the stand-in Facebook service, asking for the given permissions. */
    public void openForRead(List<String> permissions) {
        setState(SessionState.OPENING, null);
        final Bundle query = new Bundle();
        query.putString("scope", permissions == null ? "" : TextUtils.join(",", permissions));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                Exception error = null;
                try {
                    token = new JSONObject(Request.call("oauth", query)).getString("access_token");
                } catch (Exception e) {
                    error = e;
                }
                final String openedToken = token;
                final Exception openError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        accessToken = openedToken;
                        setState(openedToken != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED, openError);
                    }
                });
            }
        }).start();
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }
}
