package com.brivovex.mobile.android.fantasy.bts.model;

import java.util.HashMap;

/**
 * The group services' messages dictionary: status code -> user-facing message. Null for a code it
 * does not hold, and the parser then uses the status object's own text.
 */
public class GroupMessagesModel {

    private static final HashMap<String, String> messages = new HashMap<String, String>();

    public static String get(String code) {
        return messages.get(code);
    }
}
