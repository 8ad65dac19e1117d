package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * A team's batters against a pitcher: params date (MM/dd/yyyy), pitcher id, team id.
 */
public class GetTeamRosterTask extends DataRequestTask {

    public GetTeamRosterTask(OnResponse callback) {
        super(callback, "TeamRoster", "date", "pitcherId", "teamId");
    }
}
