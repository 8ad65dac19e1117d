/*
 * A FulfillmentException subtype, so it can be caught on its own or together with the other
 * fulfilment refusals.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment;

/**
 * Too many redemptions of the product.
 */
public class ExcessiveRedemptionFulfillmentException extends FulfillmentException {

	private static final long serialVersionUID = 1L;

	public ExcessiveRedemptionFulfillmentException(String message) {
		super(message);
	}
}
