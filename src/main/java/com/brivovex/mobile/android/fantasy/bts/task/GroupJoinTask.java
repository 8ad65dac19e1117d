package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Joins the signed-in player to a group: [groupId, password or null] (request GroupJoin, XML
 * group_join_response).
 */
public class GroupJoinTask extends DataRequestTask {

    public GroupJoinTask(OnResponse response) {
        super(response, true, "GroupJoin", "groupId", "password");
    }
}
