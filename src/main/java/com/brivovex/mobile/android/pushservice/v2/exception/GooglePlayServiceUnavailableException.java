package com.brivovex.mobile.android.pushservice.v2.exception;

/**
 * <p>
 * Title: This exception represents that the Google Play service is not
 * available on the device on which the application is running
 * </p>
 * 
 */
public class GooglePlayServiceUnavailableException extends PushException {

    /**
     * A fixed ID keeps serialized instances compatible across edits to this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 
     * @param msg
     *            The error message
     */
    public GooglePlayServiceUnavailableException(String msg) {
        // Only the message is passed up; no cause is kept.
        super(msg);
    }

}
