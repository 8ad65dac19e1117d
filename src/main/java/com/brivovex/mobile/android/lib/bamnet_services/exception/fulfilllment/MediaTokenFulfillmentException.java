package com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment;

/**
 * The media token could not be made.
 */
public class MediaTokenFulfillmentException extends FulfillmentException {

	private static final long serialVersionUID = 1L;

	public MediaTokenFulfillmentException(String message) {
		super(message);
	}
}
