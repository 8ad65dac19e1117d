package com.brivovex.mobile.android.lib.bamnet_services.exception.auth;

/**
 * The identity's fingerprint is no longer valid.
 */
public class InvalidFingerprintException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public InvalidFingerprintException(String message) {
		super(message);
	}
}
