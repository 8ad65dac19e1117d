/*
 * Broadcast receiver that passes each received intent on to the update service chosen by the
 * subclass, through the wake-lock path in BamnetUpdateIntentService.
 */
package com.brivovex.mobile.android.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

public abstract class BamnetUpdateReceiver extends BroadcastReceiver {

	private static final String TAG = "BamnetUpdateReceiver";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		LogHelper.d(TAG, "inside onReceive...");
		BamnetUpdateIntentService.runIntentInService(context, intent, getBamnetIntentServiceClassName(context));
	}

	/**
	 * Must return the full class name of a service in this app's package, because setClassName
	 * resolves it against the given context.
	 */
	public abstract String getBamnetIntentServiceClassName(Context context);
}
