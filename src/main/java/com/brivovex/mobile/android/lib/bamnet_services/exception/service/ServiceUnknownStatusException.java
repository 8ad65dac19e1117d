package com.brivovex.mobile.android.lib.bamnet_services.exception.service;

/**
 * ServiceUnknownStatusException is a custom exception type for use by the
 * Bamnetwork android library.
 * 
 * This exception extends ServiceException. It signals that an
 * unexpected status code was received from a service.
 * 
 */
public class ServiceUnknownStatusException extends ServiceException  {
    
    // Implemented Serializable
    private static final long serialVersionUID = 1L;
    
    // Prefix for all message strings formed for this exception.
    private static final String EXCEPTION_PREFIX = "Unknown status code returned by service. Code is:";
    
    /**
     * Initializes a new instance of ServiceUnknownStatusException.
     */
    public ServiceUnknownStatusException() {
        // With no message, getMessage() returns null.
        super();
    }

    /**
     * Initializes a new instance of ServiceUnknownStatusException.
     *
     * @param message
     *            exception message
     */
    public ServiceUnknownStatusException(String message) {
        super(message);
    }
    
    /**
     * Both strings are passed to ServiceException unchanged, and nothing is added or formatted
     * here.
     */
    public ServiceUnknownStatusException(String message, String logMessage) {
        super(message, logMessage);
    }
}
