/*
 * Common base for the fulfilment refusals, such as an expired or invalid receipt, so one catch
 * handles all its subclasses.
 */
package com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment;
import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;

/**
 * The fulfilment service refused the purchase.
 */
public class FulfillmentException extends BamnetException {

	private static final long serialVersionUID = 1L;

	public FulfillmentException(String message) {
		super(message);
	}
}
