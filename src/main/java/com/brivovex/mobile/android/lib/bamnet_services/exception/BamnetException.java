package com.brivovex.mobile.android.lib.bamnet_services.exception;

/**
 * BamnetException is a custom exception type for use by the Bamnetwork android
 * library.
 * 
 * This exception extends Exception.
 * 
 */
public class BamnetException extends Exception {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across changes that keep the
	 * same fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * user corresponding error message
	 */
	private String userErrorMessage;
	
	/**
	 * Initializes a new instance of BamnetException.
	 */
	public BamnetException() {
		super();
	}

	/**
	 * Initializes a new instance of BamnetException for use with error
	 * cases where there is no meaningful error message that can be 
	 * presented to the user.
	 * 
	 * @param message
	 *            exception message
	 */
	public BamnetException(String message) {
		super(message);
	}
	
	/**
	 * Initializes a new instance of BamnetException for use with error
	 * cases where there is a meaningful error message that can be 
	 * presented to the user.
	 * 
	 * @param message
	 *            exception message
	 * @param userErrorMessage
	 *            error message that can be presented to the user
	 */
	public BamnetException(String message, String userErrorMessage) {
		super(message);
		// Only this constructor sets userErrorMessage. Every other constructor leaves it null, so
		// callers of getUserErrorMessage must handle null.
		this.userErrorMessage = userErrorMessage;
	}

	/**
	 * Initializes a new instance of BamnetException.
	 * 
	 * @param message
	 *            exception message
	 * @param cause
	 *            original cause
	 */
	public BamnetException(String message, Throwable cause) {
		// The cause is kept for getCause(), and no user-facing message is set here.
		super(message, cause);
	}

	/**
	 * Gets user corresponding error message. Returns null if there isn't one.
	 * 
	 * @return user corresponding error message
	 */
	public String getUserErrorMessage()
	{
		return this.userErrorMessage;
	}
}
