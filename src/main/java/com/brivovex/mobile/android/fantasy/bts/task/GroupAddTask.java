package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

import java.net.URLEncoder;

/**
 * Creates a group owned by the signed-in player: [name, description, password or null for a public
 * group] (request GroupAdd, XML group_add_response with the new groupId).
 */
public class GroupAddTask extends AsyncTask<String, Void, Object> {

    private final OnResponse response;
    private Exception exception;

    public GroupAddTask(OnResponse response) {
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            return DataRequestFactory.getDataRequest("GroupAdd").withContentParams("name", URLEncoder.encode(params[0], "UTF-8"))
                    .withContentParams("description", URLEncoder.encode(params[1], "UTF-8"))
                    .withContentParams("password", params[2] == null ? null : URLEncoder.encode(params[2], "UTF-8")).fetchSync();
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
