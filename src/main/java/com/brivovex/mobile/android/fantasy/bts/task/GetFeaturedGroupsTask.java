package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches the featured groups (request FeaturedGroupList, JSON bts_featured_group_list).
 */
public class GetFeaturedGroupsTask extends DataRequestTask {

    public GetFeaturedGroupsTask(OnResponse response) {
        super(response, "FeaturedGroupList");
    }
}
