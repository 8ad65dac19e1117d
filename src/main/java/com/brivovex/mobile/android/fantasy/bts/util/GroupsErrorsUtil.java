/*
 * Turns a server status object into a single user-facing error line, falling back to "There was an
 * error". Without an exception class it uses the capitalised detail message. With one, it parses a
 * bracketed message list and prefers the text after the colon in the second entry.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLJSONObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupsErrorsUtil {
    private static final String defaultErrorMessage = "There was an error";

    /**
     * The message and exceptionClass entries must be present, because getJSONObject throws
     * JSONException otherwise and the caller receives it; detail is optional.
     */
    public static String errorStringFromStatusObject(JSONObject status) throws
            JSONException {
        String result = defaultErrorMessage;
        String message;
        String detail;
        String exceptionClass;

        // No need to take the result if we don't have the exception class
        message = ((XMLJSONObject)
                status.getJSONObject("message")).getTextNode();
        detail = (status.has("detail"))
                ? ((XMLJSONObject) status.getJSONObject("detail")).getString(
                "message") : null;
        exceptionClass = ((XMLJSONObject) status.getJSONObject(
                "exceptionClass")).getTextNode();

        // For example, a detail of "group is full" is returned as "Group is full".
        if (exceptionClass == null || exceptionClass.isEmpty()) {
            if ((detail != null) && (!detail.isEmpty())) {
                String firstLetter = detail.substring(0, 1).toUpperCase();
                detail = firstLetter + detail.substring(1);
                result = detail;
            }

            return result;
        }

        if (message == null) return result;
        // Splitting on "] [" separates the bracketed entries: "[Invalid request] [name: Name
        // taken]" gives "[Invalid request" and "name: Name taken]", which are stripped below to
        // "Invalid request" and "name: Name taken".
        String[] messages = message.split("\\] \\[");
        ArrayList<String> msgArray = new ArrayList<String>(messages.length);

        if ((messages != null) && (messages.length > 0)) {
            // Strip the brackets from each message
            for (String message1 : messages) {
                msgArray.add(message1.trim().replace("[", "").replace("]", ""));
            }

            if (msgArray.get(0) != null && !msgArray.get(0).isEmpty()) {
                result = msgArray.get(0);
            }

            // In that example the second entry splits into exactly two parts, so the result is
            // "Name taken". With no colon or several colons, the capitalised detail wins if
            // present; otherwise the first entry stays.
            if (msgArray.size() >= 2) {
                messages = msgArray.get(1).split(":");
                if (messages.length == 2) {
                    if (messages[1] != null && !messages[1].isEmpty())
                        result = messages[1].trim();
                } else {
                    if ((detail != null) && (!detail.isEmpty())) {
                        String firstLetter = detail.substring(0,
                                1).toUpperCase();
                        detail = firstLetter + detail.substring(1);
                        result = detail;
                    }
                }
            }
        }

        return result;
    }

}
