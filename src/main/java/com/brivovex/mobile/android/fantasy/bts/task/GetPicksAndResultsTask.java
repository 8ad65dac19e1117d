package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * The signed-in user's pick days with their picks and results, and the user's streak: param ipid.
 */
public class GetPicksAndResultsTask extends DataRequestTask {

    public GetPicksAndResultsTask(OnResponse callback) {
        super(callback, "PicksAndResults", "ipid");
    }
}
