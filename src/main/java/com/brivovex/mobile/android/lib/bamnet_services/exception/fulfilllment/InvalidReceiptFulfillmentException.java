package com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment;

/**
 * The receipt is not valid (not paid).
 */
public class InvalidReceiptFulfillmentException extends FulfillmentException {

	private static final long serialVersionUID = 1L;

	public InvalidReceiptFulfillmentException(String message) {
		super(message);
	}
}
