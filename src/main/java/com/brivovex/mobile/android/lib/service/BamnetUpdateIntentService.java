/*
 * Base service that runs each delivered intent through the subclass's onMessage hook, or through
 * onError if that throws, on the worker thread IntentService provides. A receiver calls
 * runIntentInService, which acquires a partial wake lock and starts the named service.
 * onHandleIntent releases that lock in its finally block. The lock is one static instance shared
 * by every subclass and every call, so each acquire is meant to be paired with one release after
 * handling.
 */
package com.brivovex.mobile.android.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

public abstract class BamnetUpdateIntentService extends IntentService {

	private static final String TAG = "AtBatUpdateService";
	
	private static final String WAKELOCK_KEY = "BRIVOVEX_UPDATE_SERVICE";
    /**
     * Created lazily on the first runIntentInService call and then reused for the life of the
     * process.
     */
    private static PowerManager.WakeLock sWakeLock;
	
	public BamnetUpdateIntentService() {
		super("BamnetUpdateService");
	}
	
	public BamnetUpdateIntentService(String name) {
		super(name);
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		   LogHelper.d(TAG, "inside handleIntent()");
		   Context context = getApplicationContext();
		    try {
		    	LogHelper.d(TAG, "inside try()");
		    	
		        // Any exception from the subclass is caught, logged and passed to onError as its
		        // message text, so it does not escape the worker thread.
		        onMessage(context, intent);
		    } catch (Exception ex) {
		    	LogHelper.e(TAG, "error:", ex);
		        onError(context, intent, ex.getMessage());
		    } finally {
		        // Runs after both success and error, so the lock taken in runIntentInService is
		        // released once per handled intent; isHeld guards against releasing a lock that is
		        // not held.
		        if (sWakeLock != null && sWakeLock.isHeld()) {
		            Log.v(TAG, "Releasing wakelock");
		            sWakeLock.release();
		        } else {
		            Log.e(TAG, "Wakelock reference is null");
		        }
		    }
	}
    /**
     * Must run before the service handles the intent, because the release in onHandleIntent
     * expects this acquire to have happened.
     */
    public static void runIntentInService(Context context, Intent intent, String className) {
        if (sWakeLock == null) {
            // This is called from BroadcastReceiver, there is no init.
            PowerManager pm = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
        }
        Log.v(TAG, "Acquiring wakelock");
        // Acquired before startService so the CPU stays awake until onHandleIntent takes over and
        // releases it.
        sWakeLock.acquire();
        // start the service, keeping the device awake while it is launching
        intent.setClassName(context, className);
        context.startService(intent);
    }
    
	/**
     * Called back when a message is received.
     */
    protected abstract void onMessage(Context context, Intent intent);

    /**
     * Called back when an error occurs.
     */
    protected abstract void onError(Context context, Intent intent, String errorId);
}
