/*
 * Looks up message text by id, first in the locally stored server messages and then in the raw
 * file bundled with the app. Both sources are reached through the same "servermessage" request
 * with the app version as a URL parameter, and both share getMessageFromResponse, which expects
 * each id to map to an object keyed by language. Callers get an empty string or an empty array
 * instead of an exception when neither source has the value. The server refresh is a separate
 * Runnable that a caller must schedule.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Handles all messages for BTS. A value is looked up in the locally stored server file first and then in the bundled
 * raw file. If neither has it we return an empty string for the value.
 **/
public class MessageUtil {
    // CONSTANTS!!!!
    private final static String ERROR_NOT_FOUND_ON_SERVER_FILE = "Unable to find the value for %s on the server file. Not good..will" + 
            " try to default to raw file..NEED to have a look";
    private final static String ERROR_NOT_FOUND_IN_RAW_FILE = "Unable to fetch from raw as well..not good ..should not happen";
    private final static String ERROR_FETCH_LOCAL = "Error while local fetching value for id: ";
    public static final String LANG = "en";
    public static final String REQUEST_NAME = "servermessage";

    /**
     * Forces a synchronous refresh of the server messages for this app version and ignores any
     * failure; the response is not read here.
     */
    public static Runnable fetchMessagesFromServer = new Runnable() {
        
        @Override
        public void run() {
            try {
                DataRequestBuilder.request(REQUEST_NAME)
                      .forceRefresh()
                      .withUrlParam("version", BTSApplication.getInstance().getVersionString())
                      .fetchSync();
            } catch (Exception e) {
                // ignore
            }
        }
    };

    public static String getString(String id) {
        String retVal = null;
        // Any exception counts as "not found" here, including the NullPointerException that
        // getMessageFromResponse throws when the id is absent, so control falls through to the raw
        // file.
        try {
            retVal = fetchLocal(id, LANG);
        } catch (Exception e) {
            // swallow
        }
        
        if (retVal == null) {
            try {
                retVal = fetchFromRaw(id, LANG);
            } catch (Exception e) {
                // swallow
            }    
        }
        // Never returns null, so a missing message shows up to callers as "".
        return retVal != null ? retVal : "";
    }

    public static Spanned getSpanned(String id) {
        // Since getString never returns null, this always goes through Html.fromHtml, and a
        // missing message yields an empty Spanned.
        String retVal = getString(id);
        return retVal != null ? Html.fromHtml(retVal) : null;
    }

    public static String[] getArray(String id) {
        String retVal = null;
        try {
            retVal = fetchLocal(id, LANG);
        } catch (Exception e) {
            // swallow
        }
        
        if (retVal == null) {
            try {
                retVal = fetchFromRaw(id, LANG);
            } catch (Exception e) {
                // swallow
            }    
        }
        
        // Splits on a comma plus any following whitespace, so "a, b,c" becomes {"a","b","c"}. A
        // stored empty value gives a one-element array holding "", while a missing value gives an
        // empty array.
        return retVal != null ? retVal.split(",\\s*") : new String[] { }; 
    }

    /**
     * Reads the bundled raw messages file and looks up the value for the given id and language.
     */
    private static String fetchFromRaw(String id, String lang) throws Exception {
        BufferedReader reader = null;
        InputStream is = null;
        try {
            Context context = BTSApplication.getInstance();
            // The raw file name comes from the same request definition as the server fetch, so
            // both sources stay keyed to the current version. If no such resource exists,
            // getIdentifier returns 0 and openRawResource throws, which getString and getArray
            // swallow.
            String rawFileName = DataRequestBuilder.request(REQUEST_NAME).withUrlParam("version", BTSApplication.getInstance().getVersionString()).getRawName();
            int rawFileID = context.getResources().getIdentifier(rawFileName, "raw", context.getPackageName());
            is = context.getResources().openRawResource(rawFileID);
            reader = new BufferedReader(new InputStreamReader(is));
            String eachLine = "";
            StringBuilder sb = new StringBuilder();
            while ((eachLine = reader.readLine()) != null) {
                sb.append(eachLine).append("\n");   
            }
            
            EZJSONObject json = new EZJSONObject(sb.toString());
            return getMessageFromResponse(json, id, lang);
        } finally {
            // Close failures are ignored so they cannot hide the lookup result or the original
            // exception.
            if (reader != null) {
                try { reader.close(); } catch (Exception e) {}
            }
            
            if (is != null) {
                try { is.close(); } catch (Exception e) {}
            }
        }
    }

    private static String fetchLocal(String id, String lang) throws Exception {
        return getMessageFromResponse((JSONObject) DataRequestBuilder.request(REQUEST_NAME).withUrlParam("version", BTSApplication.getInstance().getVersionString())
            .fetchLocal(BTSApplication.getInstance().getApplicationContext(), true), 
                id, lang);
    }

    private static String getMessageFromResponse(JSONObject jsonObj, String id, String lang) throws Exception {
        // Expects {id: {lang: value}}. A missing id makes optJSONObject return null and the
        // chained call throw, and a missing language makes getString throw JSONException.
        return jsonObj != null ? jsonObj.optJSONObject(id).getString(lang) : null;
    }
}
