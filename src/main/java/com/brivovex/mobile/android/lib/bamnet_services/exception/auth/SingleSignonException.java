package com.brivovex.mobile.android.lib.bamnet_services.exception.auth;

/**
 * The identity is signed on elsewhere (single sign-on restriction).
 */
public class SingleSignonException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public SingleSignonException(String message) {
		super(message);
	}
}
