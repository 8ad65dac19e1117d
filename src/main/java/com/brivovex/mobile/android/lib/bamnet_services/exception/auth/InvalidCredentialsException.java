/*
 * Extends AuthenticationException, so a handler for that base type also catches refused
 * credentials.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.auth;

/**
 * The credentials were not accepted.
 */
public class InvalidCredentialsException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public InvalidCredentialsException(String message) {
		super(message);
	}
}
