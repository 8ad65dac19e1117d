package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 FacebookOperationCanceledException (a sign-in service, not had
 * here): the user cancelled a Facebook dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
