package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

import java.net.URLEncoder;

/**
 * Runs one named data request (res/raw/datarequestconfig_*) off the UI thread. The execute
 * parameters fill the template's $[name] placeholders, in the order of the names given. The
 * callback gets onPreExecute, then success(result) or failure(error), on the UI thread. A task
 * that does other work passes no request name and overrides fetch.
 */
public abstract class DataRequestTask extends AsyncTask<String, Void, Object> {

    private final OnResponse callback;
    private final String requestName;
    private final String[] paramNames;
    private final boolean urlEncoded;
    private Exception error;

    protected DataRequestTask(OnResponse callback, String requestName, String... paramNames) {
        this(callback, false, requestName, paramNames);
    }

    /** With urlEncoded, each value goes into the request URL-encoded (UTF-8); a null stays null. */
    protected DataRequestTask(OnResponse callback, boolean urlEncoded, String requestName, String... paramNames) {
        this.callback = callback;
        this.urlEncoded = urlEncoded;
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
            return fetch(values);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    /** The work off the UI thread: by default the named request. */
    protected Object fetch(String... values) throws Exception {
        DataRequest request = DataRequestBuilder.request(requestName);
        String[] names = paramNames(values);
        for (int i = 0; i < names.length && i < values.length; i++) {
            String value = urlEncoded && values[i] != null ? URLEncoder.encode(values[i], "UTF-8") : values[i];
            request.withUrlParam(names[i], value).withContentParams(names[i], value);
        }
        return request.fetchSync();
    }

    /** The names of the values, in their order. */
    protected String[] paramNames(String... values) {
        return paramNames;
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
