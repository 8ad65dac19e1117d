package com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment;

/**
 * The identity is not valid for fulfilment.
 */
public class InvalidIdentityFulfillmentException extends FulfillmentException {

	private static final long serialVersionUID = 1L;

	public InvalidIdentityFulfillmentException(String message) {
		super(message);
	}
}
