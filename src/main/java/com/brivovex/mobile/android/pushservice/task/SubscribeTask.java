package com.brivovex.mobile.android.pushservice.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

import java.util.ArrayList;

/**
 * Posts a push subscription request to the push backend. Executed with the request config name
 * and the post content; the answer (a JSON object) or the error goes to the callback on the main
 * thread.
 */
public class SubscribeTask extends AsyncTask<String, Void, Object> {

    private final OnResponse callback;
    private final ArrayList<String> cookieNames;
    private Exception error;

    public SubscribeTask(OnResponse callback) {
        this(callback, null);
    }

    public SubscribeTask(OnResponse callback, ArrayList<String> cookieNames) {
        this.callback = callback;
        this.cookieNames = cookieNames;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            DataRequest request = DataRequestBuilder.request(params[0]).setPostContent(params[1]);
            if (cookieNames != null) {
                request.setCookiesNeeded(cookieNames);
            }
            Object result = request.fetchSync();
            if (result == null) {
                throw new Exception("No response for " + params[0]);
            }
            return result;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (error != null) {
            callback.failure(error, null);
        } else {
            callback.success(result, null);
        }
    }
}
