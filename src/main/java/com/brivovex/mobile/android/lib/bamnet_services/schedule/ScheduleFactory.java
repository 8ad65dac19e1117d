package com.brivovex.mobile.android.lib.bamnet_services.schedule;

import android.content.Intent;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

/**
 * Gives the worker for a schedule code. No code has work registered in this app, so every code
 * gets a worker that only logs the broadcast.
 */
public class ScheduleFactory {

    private static final String TAG = "ScheduleFactory";

    public static ScheduleWorker getScheduleWorker(final int code) {
        return new ScheduleWorker() {
            @Override
            public void doWork(Intent intent) {
                LogHelper.w(TAG, "no work scheduled for code " + code);
            }
        };
    }
}
