/*
 * Static wrappers over android.util.Log at debug, info, warn and error levels.
 */
package com.brivovex.mobile.android.lib.bamnet_services.util;

import android.util.Log;

/**
 * Logging front for the library and the app.
 */
public class LogHelper {

	public static void d(String tag, String msg) {
		// String.valueOf passes a null message on as the text null rather than null itself; every
		// method here does the same.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
