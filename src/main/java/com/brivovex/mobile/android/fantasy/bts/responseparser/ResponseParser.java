package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.util.List;

import org.json.JSONException;

/**
 * Contract for parsers that turn a response into GameModel records. RecentPickResponseParser
 * returns an empty list rather than throwing when its top-level section is absent.
 */
public interface ResponseParser {
	
	/**
	 * Parses the EZJSONObject of a response.
	 * @param objFromResp	the EZJSONObject corresponding to the response.
	 * @return	a list of POJOs corresponding to the information provided by the objFromResp.
	 * @throws JSONException	if there is an error parsing the object from response.
	 */
	List<GameModel> parse(EZJSONObject objFromResp) throws JSONException;
}
