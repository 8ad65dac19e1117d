package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches the streaks of the player [guid] (request MyStats, JSON bts_profile_basic).
 */
public class GetMyStatsTask extends DataRequestTask {

    public GetMyStatsTask(OnResponse response) {
        super(response, "MyStats", "guid");
    }
}
