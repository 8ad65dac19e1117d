package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches a standings request by its name (CurrentStandings, FriendStandings, GroupStandings,
 * AllTimeStandings...). Params: [order, page, ipid], for GroupStandings [order, page, gid, ipid],
 * or none.
 */
public class GetStandingsTask extends DataRequestTask {

    private static final String[] KEYS = {"order", "page", "ipid"};
    private static final String[] GROUP_KEYS = {"order", "page", "gid", "ipid"};

    public GetStandingsTask(String requestName, OnResponse response) {
        super(response, requestName, KEYS);
    }

    @Override
    protected String[] paramNames(String... values) {
        return values.length == GROUP_KEYS.length ? GROUP_KEYS : KEYS;
    }
}
