package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Sends the player's Facebook friends [guid, comma-separated Facebook ids] (request SendFriends).
 */
public class SendFriendsTask extends DataRequestTask {

    public SendFriendsTask(OnResponse response) {
        super(response, "SendFriends", "guid", "friends");
    }
}
