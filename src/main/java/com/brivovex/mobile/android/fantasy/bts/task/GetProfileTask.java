package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Fetches the profile of the player [guid] (request Profile, JSON bts_profile_cmpsd).
 */
public class GetProfileTask extends AsyncTask<String, Void, Object> {

    private final OnResponse response;
    private Exception exception;

    public GetProfileTask(OnResponse response) {
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            return DataRequestFactory.getDataRequest("Profile").withUrlParam("guid", params[0]).fetchSync();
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
