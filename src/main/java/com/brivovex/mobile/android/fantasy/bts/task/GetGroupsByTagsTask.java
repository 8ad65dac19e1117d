package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Finds the groups tagged with the words of [query] (request GroupFindByTags, XML
 * group_findByTags_response).
 */
public class GetGroupsByTagsTask extends DataRequestTask {

    public GetGroupsByTagsTask(OnResponse response) {
        super(response, true, "GroupFindByTags", "tags");
    }
}
