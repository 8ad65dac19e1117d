package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 LoginButton (a sign-in service, not had here): a tap opens the
 * active stand-in Session (again, if it was closed) with the read permissions given, or closes
 * it when it is open.
 */
public class LoginButton extends Button {

    private List<String> readPermissions;

    private final Session.StatusCallback textCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            setText(state.isOpened() ? "Log out" : "Log in with Facebook");
        }
    };

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened()) {
                    session.close();
                    setText("Log in with Facebook");
                } else {
                    if (session == null) {
                        session = new Session();
                        Session.setActiveSession(session);
                    }
                    session.addCallback(textCallback);
                    session.openForRead(readPermissions);
                }
            }
        });
    }

    public void setFragment(Fragment fragment) {
        // the stand-in session opens without a login screen, so no result is routed to the fragment
    }

    public void setReadPermissions(List<String> permissions) {
        this.readPermissions = permissions;
    }
}
