package com.brivovex.mobile.android.pushservice.v2.exception;

/**
 * <p>
 * Title: This exception represents the exception occurred when the application
 * tried to register with GCM service
 * </p>
 * 
 */
public class GoogleCloudRegistrationException extends PushException {

    /**
     * A fixed ID keeps serialized instances compatible across edits to this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 
     * @param msg
     *            The error message
     */
    public GoogleCloudRegistrationException(String msg) {
        // Only the message is passed up; no cause is kept.
        super(msg);
    }

}
