/*
 * Extends BamnetException directly, not AuthenticationException, so sign-in handlers do not catch
 * PIN failures such as InvalidPinException.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.auth;
import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;

/**
 * A PIN (security credential) call failed.
 */
public class SecurityCredentialsException extends BamnetException {

	private static final long serialVersionUID = 1L;

	public SecurityCredentialsException(String message) {
		super(message);
	}
}
