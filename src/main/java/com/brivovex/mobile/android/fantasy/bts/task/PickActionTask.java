package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Makes or removes a pick: params method (bts.make_pick or bts.remove_pick), game date, game id, batter id.
 */
public class PickActionTask extends DataRequestTask {

    public PickActionTask(OnResponse callback) {
        super(callback, "PickAction", "method", "gameDate", "gameId", "batterId");
    }
}
