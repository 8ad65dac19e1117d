/*
 * Extends BamnetException directly, outside AuthenticationException, so sign-in handlers do not
 * catch an unknown identity; it needs its own catch.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.identity;
import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;

/**
 * The service knows no such identity.
 */
public class IdentityNotFoundException extends BamnetException {

	private static final long serialVersionUID = 1L;

	public IdentityNotFoundException(String message) {
		super(message);
	}
}
