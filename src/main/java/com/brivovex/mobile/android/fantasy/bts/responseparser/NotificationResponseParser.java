/*
 * Builds a NotificationModel from a push message's JSON text and two optional ids. The text comes
 * from alert.body. The type is 1 when the data string equals make_pick, ignoring case, and 0
 * otherwise. The raw data string is also kept as the action. Any exception during parsing is
 * logged and gives a null result.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.NotificationModel;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import org.json.JSONObject;

public class NotificationResponseParser {

	public static final String TAG = "NotificationResponseParser";
	
	/**
	 * Callers must handle a null return: a missing alert object or missing body key makes
	 * getJSONObject/getString throw, and the catch turns that into null.
	 */
	public NotificationModel parse(String messageString, String dataString, String pickId, String gameId) {
        NotificationModel notifModel = null;

        try {
        	notifModel = new NotificationModel();
        	JSONObject messageJsonObj = new JSONObject(messageString);
        	JSONObject alertJsonObj = messageJsonObj.getJSONObject("alert");
        	
        	String message = alertJsonObj.getString("body");
        	int type = 0;
            
        	// A null id leaves the model's field unset rather than assigning null.
        	if(pickId != null)
        		notifModel.setPickedPlayerId(pickId);
        	
            if(gameId != null)
            	notifModel.setPickedGameId(gameId);
            
            // Check if this is a make pick notification
            if(dataString != null && "make_pick".equalsIgnoreCase(dataString))
            	type = 1;
            
            // The type is set after the make_pick check. For example, a dataString of "MAKE_PICK"
            // gives type 1, and "other" or null gives 0.
            notifModel.setMessage(message);
            notifModel.setNotifType(type);
            notifModel.setAction(dataString);
	        
        } catch (Exception e) {
            LogHelper.e(TAG, "Can't parse notification");
            e.printStackTrace();
            // The model is created before parsing begins, so it is cleared here; this way a
            // half-filled object is never returned.
            notifModel = null;
        }

        return notifModel;
    }
}
