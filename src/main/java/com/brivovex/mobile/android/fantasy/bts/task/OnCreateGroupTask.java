package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

/**
 * Tells the game's server that the player's groups changed (after a create, update, join or
 * leave), request GroupOnCreate. Fire and forget: the answer is only logged.
 */
public class OnCreateGroupTask extends AsyncTask<String, Void, Object> {

    private static final String TAG = "OnCreateGroupTask";

    @Override
    protected Object doInBackground(String... params) {
        try {
            return DataRequestFactory.getDataRequest("GroupOnCreate").fetchSync();
        } catch (Exception e) {
            LogHelper.e(TAG, "group change not sent: " + e.getMessage());
            return null;
        }
    }
}
