package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import org.json.JSONException;

public class PlayerHighlightsResponseParser {
    
    /**
     * Returns true if there are highlights for the player, false otherwise
     */
    public boolean hasPlayerHighlights(EZJSONObject playerHighlightsResponse) throws JSONException {
        // A missing "total" falls back to -1, so only a positive count gives true; a null response
        // gives false.
        return playerHighlightsResponse != null && playerHighlightsResponse.optInt("total", -1) > 0;
    }
}
