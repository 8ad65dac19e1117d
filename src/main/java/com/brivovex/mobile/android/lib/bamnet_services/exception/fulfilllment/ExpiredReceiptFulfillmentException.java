/*
 * Any FulfillmentException handler catches this; catch this type first to treat an expired receipt
 * separately.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment;

/**
 * The receipt has expired.
 */
public class ExpiredReceiptFulfillmentException extends FulfillmentException {

	private static final long serialVersionUID = 1L;

	public ExpiredReceiptFulfillmentException(String message) {
		super(message);
	}
}
