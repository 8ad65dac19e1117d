package com.brivovex.mobile.android.fantasy.bts.service;

import android.content.Context;
import android.content.Intent;

import com.brivovex.mobile.android.fantasy.bts.GCMIntentService;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.v2.PushIntentService;

/**
 * The app's push v2 service: a delivered message is shown by GCMIntentService, which builds the
 * app's push notification.
 */
public class BTSPushIntentService extends PushIntentService {
    private static final String TAG = "BTSPushIntentService";

    public BTSPushIntentService() {
        super(TAG);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, GCMIntentService.class));
    }

    @Override
    protected void onError(Context context, String errorId) {
        LogHelper.e(TAG, "Error handling push message: " + errorId);
    }
}
