package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * A batter's record against the pitcher of a game: params game id, batter id.
 */
public class GetMatchupTask extends DataRequestTask {

    public GetMatchupTask(OnResponse callback) {
        super(callback, "Matchup", "gameId", "batterId");
    }
}
