package com.brivovex.mobile.android.lib.bamnet_services.exception.service;

/**
 * The service could not be reached.
 */
public class ServiceConnectionException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ServiceConnectionException(String message) {
		super(message);
	}
}
