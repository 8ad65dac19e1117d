package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.BamnetRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Asks the identity service to send a password reset email to [email]. Success gets the address;
 * any error goes to failure.
 */
public class ForgotPasswordTask extends AsyncTask<String, Void, Object> {

    private final OnResponse response;
    private Exception exception;

    public ForgotPasswordTask(OnResponse response) {
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            BamnetRequest.getInstance().resetPassword(params[0]);
            return params[0];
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
