package com.brivovex.mobile.android.pushservice.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * The Receiver is a proxy for the push service intent. It allows the user to introduce their own
 * PushIntentService subclass that will handle incoming messages.
 *
 */
public abstract class PushMessagingReceiver extends BroadcastReceiver{
	private static final String TAG = "PushMessagingReceiver";

	//Holds an instance of the Google Cloud Messaging Client
	GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ContextProvider.getContext());

	@Override
	public void onReceive(Context context, Intent intent) {
		LogHelper.d(TAG, "inside onReceive...");

		String messageType = gcm.getMessageType(intent);
		LogHelper.d(TAG, "messageType:"+messageType);
		
		// Only data messages are forwarded to the service; other GCM message types are dropped
		// without setting a result.
		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			PushIntentService.runIntentInService(context, intent, getGCMIntentServiceClassName(context));
			setResult(Activity.RESULT_OK, null, null);
		}
	}
	
	public abstract String getGCMIntentServiceClassName(Context context);

}
