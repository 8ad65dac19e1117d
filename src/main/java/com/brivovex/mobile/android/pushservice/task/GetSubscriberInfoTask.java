package com.brivovex.mobile.android.pushservice.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

import java.util.ArrayList;

/**
 * Asks the push backend for the subscriber's stored settings. Same request and callback path as
 * SubscribeTask.
 */
public class GetSubscriberInfoTask extends SubscribeTask {

    public GetSubscriberInfoTask(OnResponse callback) {
        super(callback);
    }

    public GetSubscriberInfoTask(OnResponse callback, ArrayList<String> cookieNames) {
        super(callback, cookieNames);
    }
}
