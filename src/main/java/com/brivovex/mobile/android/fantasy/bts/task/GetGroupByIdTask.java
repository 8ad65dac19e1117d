package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches one group by [groupId] from the group service (request GroupFindById, XML
 * group_findById_response).
 */
public class GetGroupByIdTask extends DataRequestTask {

    public GetGroupByIdTask(OnResponse response) {
        super(response, "GroupFindById", "groupId");
    }
}
