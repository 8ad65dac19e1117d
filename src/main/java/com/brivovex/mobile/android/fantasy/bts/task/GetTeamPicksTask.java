package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * The teams playing on a day with their opponents and pitchers: param date (MM/dd/yyyy).
 */
public class GetTeamPicksTask extends DataRequestTask {

    public GetTeamPicksTask(OnResponse callback) {
        super(callback, "TeamPicks", "date");
    }
}
