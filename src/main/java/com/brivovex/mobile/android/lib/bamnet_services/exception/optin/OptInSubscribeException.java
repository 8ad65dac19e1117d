package com.brivovex.mobile.android.lib.bamnet_services.exception.optin;

import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;

/**
 * The opt-in subscription was refused: the service message and a message for the user.
 */
public class OptInSubscribeException extends BamnetException {

	private static final long serialVersionUID = 1L;

	public OptInSubscribeException(String serviceMessage, String message) {
		super(serviceMessage, message);
	}
}
