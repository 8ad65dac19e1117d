/*
 * Base for the service failures, such as ServiceConnectionException. Its constructors forward to
 * BamnetException with no message, with a message, or with a message plus one for the user.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.service;

import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;

/**
 * Base of the service failures.
 */
public class ServiceException extends BamnetException {

	private static final long serialVersionUID = 1L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, String userErrorMessage) {
		super(message, userErrorMessage);
	}
}
