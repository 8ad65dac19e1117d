/*
 * Despite the Error suffix, it extends FulfillmentException rather than java.lang.Error, so
 * FulfillmentException handlers catch it.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment;

/**
 * The receipt could not be processed.
 */
public class ReceiptProcessFulfillmentError extends FulfillmentException {

	private static final long serialVersionUID = 1L;

	public ReceiptProcessFulfillmentError(String message) {
		super(message);
	}
}
