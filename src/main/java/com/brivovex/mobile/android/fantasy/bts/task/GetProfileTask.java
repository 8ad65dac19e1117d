package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches the profile of the player [guid] (request Profile, JSON bts_profile_cmpsd).
 */
public class GetProfileTask extends DataRequestTask {

    public GetProfileTask(OnResponse response) {
        super(response, "Profile", "guid");
    }
}
