package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 FacebookException (a sign-in service, not had here): an error
 * from the stand-in Facebook service.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
