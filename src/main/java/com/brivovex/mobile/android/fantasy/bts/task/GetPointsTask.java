package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches the points, badges and prizes of the player [guid] (request Points, JSON assets).
 */
public class GetPointsTask extends DataRequestTask {

    public GetPointsTask(OnResponse response) {
        super(response, "Points", "guid");
    }
}
