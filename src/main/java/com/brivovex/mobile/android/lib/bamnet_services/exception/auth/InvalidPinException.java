package com.brivovex.mobile.android.lib.bamnet_services.exception.auth;

/**
 * The PIN given does not match.
 */
public class InvalidPinException extends SecurityCredentialsException {

	private static final long serialVersionUID = 1L;

	public InvalidPinException(String message) {
		super(message);
	}
}
