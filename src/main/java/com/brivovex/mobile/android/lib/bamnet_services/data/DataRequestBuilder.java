/*
 * Creates a DataRequest through DataRequestFactory from a URL and an optional type, logging any
 * creation failure and rethrowing it unchecked.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

@Deprecated
public class DataRequestBuilder {

	private static final String TAG = "DataRequestBuilder";

	public static DataRequest request(String url) {
		return request(url, null);
	}

	public static DataRequest request(String url, String type) {
		try {
			return DataRequestFactory.getDataRequest(url, type);
		} catch (Exception e) {
			LogHelper.e(TAG, "can't create request", e);
			// Wrapping in RuntimeException means callers need not handle the factory's checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}
}
