package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3 UiLifecycleHelper (a sign-in service, not had here): keeps an
 * active stand-in Session and hands its state changes to the screen's callback while the screen
 * is resumed.
 */
public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session();
            Session.setActiveSession(session);
        }
        session.addCallback(callback);
    }

    public void onResume() {
        Session.getActiveSession().addCallback(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the stand-in session signs in without a login screen, so no result comes back for it
    }

    public void onPause() {
        Session.getActiveSession().removeCallback(callback);
    }

    public void onDestroy() {
        Session.getActiveSession().removeCallback(callback);
    }

    public void onSaveInstanceState(Bundle outState) {
        // the active session lives for the process; nothing to keep
    }
}
