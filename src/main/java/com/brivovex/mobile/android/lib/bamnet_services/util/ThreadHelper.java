/*
 * Lazily creates one scheduled pool of two threads, returned to every later caller.
 */
package com.brivovex.mobile.android.lib.bamnet_services.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The shared scheduler for background work.
 */
public class ThreadHelper {

	private static ScheduledExecutorService scheduler;

	/**
	 * Synchronized so concurrent first calls create only one pool.
	 */
	public static synchronized ScheduledExecutorService getScheduler() {
		if (scheduler == null)
			scheduler = Executors.newScheduledThreadPool(2);
		return scheduler;
	}
}
