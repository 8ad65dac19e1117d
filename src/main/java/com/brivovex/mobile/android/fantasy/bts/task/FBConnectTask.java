package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Links the player [guid, Facebook access token, Facebook user id] to the Facebook account (request FBConnect).
 */
public class FBConnectTask extends DataRequestTask {

    public FBConnectTask(OnResponse response) {
        super(response, "FBConnect", "guid", "token", "fbId");
    }
}
