package com.brivovex.mobile.android.fantasy.bts.receiver;

import android.content.Context;

import com.brivovex.mobile.android.fantasy.bts.service.BTSPushIntentService;
import com.brivovex.mobile.android.pushservice.v2.PushMessagingReceiver;

/**
 * The app's push v2 receiver: hands each delivered message to BTSPushIntentService.
 */
public class BTSPushMessagingReceiver extends PushMessagingReceiver {

    @Override
    public String getGCMIntentServiceClassName(Context context) {
        return BTSPushIntentService.class.getName();
    }
}
