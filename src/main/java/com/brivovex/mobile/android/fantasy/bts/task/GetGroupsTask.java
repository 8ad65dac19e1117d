package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches the groups of the player [ipid] (request GroupList, JSON bts_user_group_list).
 */
public class GetGroupsTask extends DataRequestTask {

    public GetGroupsTask(OnResponse response) {
        super(response, "GroupList", "ipid");
    }
}
