/*
 * Extends FulfillmentException, so it also counts as a BamnetException and either handler catches
 * it.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment;

/**
 * The product is unknown.
 */
public class InvalidProductFulfillmentException extends FulfillmentException {

	private static final long serialVersionUID = 1L;

	public InvalidProductFulfillmentException(String message) {
		super(message);
	}
}
