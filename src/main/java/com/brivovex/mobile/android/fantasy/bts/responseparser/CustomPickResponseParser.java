/*
 * Extracts the custom-search pick list from a response and hands its "bts_game_bvp" array to
 * BtsGameBvpParser. It overrides TopPickResponseParser's parse, and its injectable constructor
 * does no work.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPickResponseParser extends TopPickResponseParser {
	private static final String TAG = CustomPickResponseParser.class.getSimpleName();
    private BtsGameBvpParser btsGameBvpParser = new BtsGameBvpParser();

    @Inject
	public CustomPickResponseParser() {

	}

	@Override
	public List<GameModel> parse(EZJSONObject jsonObject) throws JSONException {
		List<GameModel> gameList = null;
		
		EZJSONObject customPicks = null;
		// A missing "bts_picks_custom_search_aug" key makes getJSONObject throw. The exception is
		// caught, and the method returns an empty list, never null. A missing "bts_game_bvp" array
		// or a bad game entry still throws to the caller.
		try {
			Object obj = jsonObject.getJSONObject("bts_picks_custom_search_aug");
			customPicks = new EZJSONObject(!(obj instanceof JSONObject) ? obj.toString() : JSONObjectInstrumentation.toString((JSONObject) obj));
		} catch (JSONException e) {
			LogHelper.e(TAG, "No pick to make.");
			customPicks = null;
		}		
		
		if(customPicks == null)
		{
			return new ArrayList<GameModel>();
		}

        gameList = btsGameBvpParser.parseBtsGameBvpData(customPicks.getJSONArray("bts_game_bvp"));
		return gameList;
	}
}
