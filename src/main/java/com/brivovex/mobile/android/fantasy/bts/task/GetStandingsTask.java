package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches a standings request by its name (CurrentStandings, FriendStandings, GroupStandings,
 * AllTimeStandings...). Params: [order, page, ipid], for GroupStandings [order, page, gid, ipid],
 * or none.
 */
public class GetStandingsTask extends AsyncTask<String, Void, Object> {

    private static final String[] KEYS = {"order", "page", "ipid"};
    private static final String[] GROUP_KEYS = {"order", "page", "gid", "ipid"};

    private final String requestName;
    private final OnResponse response;
    private Exception exception;

    public GetStandingsTask(String requestName, OnResponse response) {
        this.requestName = requestName;
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            DataRequest request = DataRequestFactory.getDataRequest(requestName);
            String[] keys = params.length == GROUP_KEYS.length ? GROUP_KEYS : KEYS;
            for (int i = 0; i < params.length; i++) {
                request.withUrlParam(keys[i], params[i]);
            }
            return request.fetchSync();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (exception != null) {
            response.failure(exception, null);
        } else {
            response.success(result, null);
        }
    }
}
