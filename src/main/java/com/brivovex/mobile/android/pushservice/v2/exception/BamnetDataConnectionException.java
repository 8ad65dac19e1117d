package com.brivovex.mobile.android.pushservice.v2.exception;

/**
 * <p>
 * Title: To represent exceptions occurred during Bamnet Data Service data
 * fetching
 * </p>
 * 
 */
public class BamnetDataConnectionException extends PushException {

	/**
	 * A fixed serialization ID keeps stored or sent instances readable after the class is edited.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param msg
	 *            The error message
	 */
	public BamnetDataConnectionException(String msg) {
		super(msg);
	}

}
