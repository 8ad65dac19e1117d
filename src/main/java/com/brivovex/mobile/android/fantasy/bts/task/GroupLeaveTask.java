package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Takes the signed-in player out of the group [groupId] (request GroupLeave, XML group_leave_response).
 */
public class GroupLeaveTask extends DataRequestTask {

    public GroupLeaveTask(OnResponse response) {
        super(response, "GroupLeave", "groupId");
    }
}
