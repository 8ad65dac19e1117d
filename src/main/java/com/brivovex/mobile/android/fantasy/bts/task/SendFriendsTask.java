package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Sends the player's Facebook friends [guid, comma-separated Facebook ids] (request SendFriends).
 */
public class SendFriendsTask extends AsyncTask<String, Void, Object> {

    private final OnResponse response;
    private Exception exception;

    public SendFriendsTask(OnResponse response) {
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            return DataRequestFactory.getDataRequest("SendFriends").withUrlParam("guid", params[0]).withUrlParam("friends", params[1]).fetchSync();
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
