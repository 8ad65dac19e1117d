package com.brivovex.mobile.android.lib.bamnet_services.exception.service;

/**
 * The service answer could not be read.
 */
public class ServiceResponseParseException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ServiceResponseParseException(String message) {
		super(message);
	}
}
