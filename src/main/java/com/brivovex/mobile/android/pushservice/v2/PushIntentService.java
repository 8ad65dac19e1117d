/*
 * Runs each delivered push intent on the IntentService worker thread by passing it to the
 * subclass's onMessage. Any exception it throws goes to onError. A static partial wake lock is
 * acquired in runIntentInService before the service starts, and it is released after handling. So
 * the receiver must call runIntentInService, not startService, for the lock to be held.
 */
package com.brivovex.mobile.android.pushservice.v2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

/**
 * A service for pushing message to the device.
 * 
 */
public abstract class PushIntentService extends IntentService {
	private static final String TAG = "PushIntentService";
	private static final String WAKELOCK_KEY = "BRIVOVEX_GCM";
	/**
	 * Shared by every subclass in the process and created lazily on first use.
	 */
	private static PowerManager.WakeLock sWakeLock;

	/**
	 * Creates a new PushIntent service.
	 * 
	 * @param name The worker thread name.
	 */
	public PushIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	    LogHelper.d(TAG, "inside handleIntent()");
	    Context context = getApplicationContext();
	    try {
	      LogHelper.d(TAG, "inside try()");
	        onMessage(context, intent);
	    } catch (Exception eof) {
	        LogHelper.e(TAG, "error:", eof);
	        onError(context, eof.getMessage());
	    } finally {
	    	// Release sits in finally so the lock is dropped whether onMessage succeeds or throws.
	    	if(sWakeLock != null){
				Log.v(TAG, "Releasing wakelock");
				sWakeLock.release();
			} else {
				Log.e(TAG, "Wakelock reference is null");
			}
	    }
	}

	/**
	 * Should generally be called from an overriden onReceive in a BroadcastReceiver.
	 */
	public static void runIntentInService(Context context, Intent intent, String serviceClassName) {
		if(sWakeLock == null){
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
		}
		
		Log.v(TAG, "Acquiring wakelock");
		// Each call adds one acquire, which the matching onHandleIntent release undoes.
		sWakeLock.acquire();
		
		// Retargets the same intent at the named service class, so its extras reach onMessage
		// unchanged.
		intent.setClassName(context, serviceClassName);
		context.startService(intent);
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);
}
