package com.brivovex.mobile.android.fantasy.bts.util;

/**
 * A group service answered with a status code of 0 or less; the message is shown to the user.
 */
public class BTSGroupsException extends Exception {

    public BTSGroupsException(String message) {
        super(message);
    }
}
