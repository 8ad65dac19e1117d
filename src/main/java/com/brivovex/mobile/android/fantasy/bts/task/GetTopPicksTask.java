package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * The most picked batters of a day: params max rows, date (MM/dd/yyyy).
 */
public class GetTopPicksTask extends DataRequestTask {

    public GetTopPicksTask(OnResponse callback) {
        super(callback, "TopPicks", "maxRows", "date");
    }
}
