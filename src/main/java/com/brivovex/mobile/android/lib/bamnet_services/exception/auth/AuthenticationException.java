/*
 * Groups the sign-in failures under one type, so one catch handles InvalidCredentialsException,
 * DuplicateUsernameException and its other subclasses.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.auth;
import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;

/**
 * Base of the sign-in failures.
 */
public class AuthenticationException extends BamnetException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
