package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

import java.net.URLEncoder;

/**
 * Joins the signed-in player to a group: [groupId, password or null] (request GroupJoin, XML
 * group_join_response).
 */
public class GroupJoinTask extends AsyncTask<String, Void, Object> {

    private final OnResponse response;
    private Exception exception;

    public GroupJoinTask(OnResponse response) {
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            return DataRequestFactory.getDataRequest("GroupJoin").withContentParams("groupId", URLEncoder.encode(params[0], "UTF-8"))
                    .withContentParams("password", params[1] == null ? null : URLEncoder.encode(params[1], "UTF-8")).fetchSync();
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
