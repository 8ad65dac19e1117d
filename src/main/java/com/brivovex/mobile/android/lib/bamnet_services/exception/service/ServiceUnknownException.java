/*
 * Exception carrying only a message, passed unchanged to ServiceException; it adds nothing beyond
 * the serialization version.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.service;

/**
 * The service gave no answer.
 */
public class ServiceUnknownException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ServiceUnknownException(String message) {
		super(message);
	}
}
