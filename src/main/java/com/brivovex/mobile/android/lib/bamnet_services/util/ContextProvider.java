package com.brivovex.mobile.android.lib.bamnet_services.util;

import android.content.Context;

/**
 * Holds the application context for the library classes.
 */
public class ContextProvider {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext() {
		return context;
	}
}
