package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * The user's own record of batters: params max rows, date (MM/dd/yyyy), ipid.
 */
public class GetRecentPickTask extends DataRequestTask {

    public GetRecentPickTask(OnResponse callback) {
        super(callback, "RecentPicks", "maxRows", "date", "ipid");
    }
}
