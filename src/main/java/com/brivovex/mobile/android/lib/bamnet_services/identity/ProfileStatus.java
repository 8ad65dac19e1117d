package com.brivovex.mobile.android.lib.bamnet_services.identity;

/**
 * Status codes of the profile service.
 */
public class ProfileStatus {

	public static final int SUCCESS = 1;

	public static boolean isSuccess(int statusCode) {
		return statusCode == SUCCESS;
	}
}
