package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.UserStreakModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads streak values from a response that holds a "bts_profile_basic" section.
 */
public class StatsResponseParser {

    /**
     * Fetches the season high streak string from the given EZJSONObject 
     * @param jsonObj	contains the season high streak
     * @return			returns the season high streak string, empty if the
     *                  jsonObj has no bts_profile_basic query results
     * @throws JSONException	if the response cannot be read
     */
    public String parseSeasonHighStreak(EZJSONObject jsonObj) throws JSONException {
        String seasonHighSteak = "";

        JSONObject btsProfBasicObj = jsonObj.optJSONObject("bts_profile_basic");
        // Only queryResults is checked. Its "row" is read only when it is an object, else the
        // result stays empty.
        if(btsProfBasicObj != null && btsProfBasicObj.has("queryResults")) {

            JSONObject queryResObj = btsProfBasicObj.optJSONObject("queryResults");
            JSONObject rowObj = queryResObj.optJSONObject("row");

            seasonHighSteak = rowObj != null ? rowObj.optString("season_high") : "";
        }

        return seasonHighSteak;
    }
    
    /**
	 * Fetches the user streak struct from the given EZJSONObject 
	 * @param obj	contains the user streak
	 * @return		returns the UserStreakModel, left empty if the obj has no
	 *              bts_profile_basic query results
	 * @throws JSONException	if the response cannot be read
	 */
	public UserStreakModel parseUserStreak(EZJSONObject obj) throws JSONException {
        UserStreakModel userStreak = new UserStreakModel();
        JSONObject btsProfBasicObj = obj.optJSONObject("bts_profile_basic");
        // The same check applies here: queryResults and its row are expected once the key is
        // present.
        if(btsProfBasicObj != null && btsProfBasicObj.has("queryResults")) {
            JSONObject rowObj = btsProfBasicObj.optJSONObject("queryResults").optJSONObject("row");
            userStreak.setHighStreak(rowObj.optString("season_high"));
            userStreak.setCurrentStreak(rowObj.optString("current_streak"));
            userStreak.setAvatar(rowObj.optString("avatar"));
            userStreak.setFacebookUid(rowObj.optString("fb_uid"));
            // The guid comes from "fntsy_user_id" in this response. The standing responses use
            // "guid" instead.
            userStreak.setGuid(rowObj.optString("fntsy_user_id"));
            userStreak.setUserName(rowObj.optString("display_name"));
        }
		return userStreak;
    }
}
