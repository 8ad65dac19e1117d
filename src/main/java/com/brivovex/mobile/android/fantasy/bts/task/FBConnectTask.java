package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Links the player [guid, Facebook access token, Facebook user id] to the Facebook account (request FBConnect).
 */
public class FBConnectTask extends AsyncTask<String, Void, Object> {

    private final OnResponse response;
    private Exception exception;

    public FBConnectTask(OnResponse response) {
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            return DataRequestFactory.getDataRequest("FBConnect").withUrlParam("guid", params[0]).withUrlParam("token", params[1]).withUrlParam("fbId", params[2]).fetchSync();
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
