package com.brivovex.mobile.android.lib.bamnet_services.util;

import android.content.Context;

import com.brivovex.mobile.android.lib.bamnet_services.R;

/**
 * The environment (QA, BETA, STAGING or production) and the package whose R holds the request
 * configs, both from the string resources.
 */
public class EnvironmentConfiguration {

	private final Context context;

	public EnvironmentConfiguration(Context context) {
		this.context = context;
	}

	public String getEnvironmentName() {
		return context.getString(R.string.applicationENV);
	}

	public static String getPackageName(Context context) {
		return context.getString(R.string.packageName);
	}
}
