package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Creates a group owned by the signed-in player: [name, description, password or null for a public
 * group] (request GroupAdd, XML group_add_response with the new groupId).
 */
public class GroupAddTask extends DataRequestTask {

    public GroupAddTask(OnResponse response) {
        super(response, true, "GroupAdd", "name", "description", "password");
    }
}
