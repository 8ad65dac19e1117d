package com.brivovex.mobile.android.lib.bamnet_services.exception.auth;

/**
 * The user name (email) is already registered.
 */
public class DuplicateUsernameException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public DuplicateUsernameException(String message) {
		super(message);
	}
}
