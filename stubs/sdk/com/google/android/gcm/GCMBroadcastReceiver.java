package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client helper library's GCMBroadcastReceiver (Google Cloud Messaging, not
 * served here), declared in the app's manifest: hands each push intent (registration answer or
 * message) on to the app's intent service, <package>.GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
        setResult(Activity.RESULT_OK, null, null);
    }
}
