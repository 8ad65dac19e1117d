package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Runs one named data request (res/raw/datarequestconfig_*) off the UI thread. The execute
 * parameters fill the template's $[name] placeholders, in the order of the names given. The
 * callback gets onPreExecute, then success(result) or failure(error), on the UI thread.
 */
public abstract class DataRequestTask extends AsyncTask<String, Void, Object> {

    private final OnResponse callback;
    private final String requestName;
    private final String[] paramNames;
    private Exception error;

    protected DataRequestTask(OnResponse callback, String requestName, String... paramNames) {
        this.callback = callback;
        this.requestName = requestName;
        this.paramNames = paramNames;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... values) {
        try {
            DataRequest request = DataRequestBuilder.request(requestName);
            for (int i = 0; i < paramNames.length && i < values.length; i++) {
                request.withUrlParam(paramNames[i], values[i]).withContentParams(paramNames[i], values[i]);
            }
            return request.fetchSync();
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
