package com.brivovex.mobile.android.lib.bamnet_services.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

public class ScheduleIntentReceiver extends BroadcastReceiver {

    /**
     * The TAG used for logging
     */
    private static final String TAG = ScheduleIntentReceiver.class.getSimpleName();

    /**
     * the extra code
     */
    public static final String INTENT_EXTRA_CODE = "extra_code";

    /*
     * (non-Javadoc)
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent pIntent) {
        LogHelper.d(TAG, "ScheduledBroadCast received");
        LogHelper.d(TAG, pIntent == null ? "null" : pIntent.toString());

        // The code comes from the intent's data URI, so an intent without data always maps to code
        // 0.
        final int code = getCode(pIntent);

        final ScheduleWorker worker = getScheduleWorker(code);
        worker.doWork(pIntent);
    }

    /**
     * 
     * Extract the intent code.
     * 
     * @param pIntent the intent to extract the code
     * @return the code from the intent
     */
    public static int getCode(final Intent pIntent) {
        // 0 is the fallback for a null intent, a missing data URI, an absent query parameter or a
        // non-numeric value.
        int code = 0;

        if (pIntent != null) {
            final Uri uri = pIntent.getData();
            if (uri != null) {
                try {
                    // This reads a query parameter, not an intent extra: a URI ending in
                    // ?extra_code=3 yields 3. A missing parameter makes parseInt throw, and the
                    // catch leaves the code at 0.
                    code = Integer.parseInt(uri.getQueryParameter(INTENT_EXTRA_CODE));
                } catch (final Exception e) {
                    LogHelper.d(TAG, "no intent extra");
                }
            }
        }

        return code;
    }

    /**
     * 
     * Gets the schedule worker.
     * 
     * @param pCode the pCode
     * @return the schedule worker
     */
    public ScheduleWorker getScheduleWorker(final int pCode) {
        return ScheduleFactory.getScheduleWorker(pCode);
    }
}
