package com.brivovex.mobile.android.lib.bamnet_services.data;

/**
 * All exceptions which happen during the process of retrieving data in the @bat sdk will
 * be wrapped with an AtBatException and re-thrown.  This includes service and runtime exceptions.
 * The errorCode in the AtBatException should be checked first (using getErrorCode()) to determine
 * what kind of error happened.  After that the underlying exception can be determined by
 * looking at the stack trace.
 *
 */
public class AtBatException extends Exception {

    /**
     * A fixed value keeps the serialized form readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2803987421898079551L;

    /**
     * The error code which denotes what kind of error has occurred
     */
    ERROR_CODE errorCode;

    /**
     * The possible error codes for the @bat sdk. The codes are labeled by
     * what kind of mode they are sent from.  For instance the CACHE_DATA codes
     * describe those errors which can be raised by the cache data handlers.
     *
     */
    public enum ERROR_CODE {
        // these are to be used only for errors in IDENTITY_POINT Data Fetching method
        IDENTITY_POINT_NO_USER_IDENTITY_FOUND,

        /*
         * Service Data Fetching exceptions
         */
        SERVICE_CONNECTION_ERROR,
        INVALID_CREDENTIALS,
        NOT_LOGGED_IN,
        LOCATION_FETCH_ERROR,

        REGISTER_SERVICE_ERROR,
        REGISTER_SERVICE_DATA_FETCH_ERROR,
        SERVICE_RESPONSE_STATUS_ERROR,
        PROFILE_SERVICE_RESPONSE_STATUS_ERROR,
        PROFILE_SERVICE_DATA_FETCH_ERROR,
        PROFILE_SERVICE_FINGER_PRNT_INVALID,
        PROFILE_SERVICE_NO_USER_IDENTITY_FOUND,
        PROFILE_SERVICE_GENERIC_ERROR,
        PROFILE_SERVICE_DUPLICATE_USER_NAME,
        LOCATION_SETTING_DISABLED,
        CHECKIN_SERVICE_CONNECTION_ERROR,


        /*
         * Checkin Service Error Codes
         */
        CHECKIN_SERVICE_FAILURE_IDENTITY_POINT_INVALID,
        CHECKIN_SERVICE_FAILURE_IDENTITY_POINT_EXPIRED_OR_NOT_LOGGED_IN,
        CHECKIN_SERVICE_FAILURE_LOCATION_NOT_NEAR_VENUE,
        CHECKIN_SERVICE_FAILURE_GAME_NO_GAME_CURRENTLY,

        /**
         * The datasource configuration was invalid
         */
        INVALID_DATASOURCE_CONFIG,

        /**
         * A data request was passed in with a missing return class
         */
        DATA_REQUEST_RETURN_TYPE_MISSING,

        /**
         * This is passed when a data request was passed with an expired
         * cache session.
         */
        DATA_REQUEST_EXPIRED,

        /**
         * The media framework restricted the sign on of the user
         */
        MEDIA_FRAMEWORK_SIGN_ON_RESTRICTION,

        /**
         * The user credentials are invalid
         */
        MEDIA_FRAMEWORK_INVALID_USER_CREDENTIALS,

        /**
         * Video player not authorized
         */
        MEDIA_FRAMEWORK_NOT_AUTHORIZED_ERROR,

        /*
         * Cache Data Fetching exceptions.  These are the exceptions which are thrown
         * when attempting to get cache data.
         */
        CACHE_DATA_UNAVAILABLE_IN_CACHE,
        CACHE_DATA_EXPIRED,

        UNKNOWN_EXCEPTION,

        /**
         * The ballpark upcoming game service encountered generic exception
         */
        BALLPARK_UPCOMING_GAME_SERVICE_ERROR,

        /**
         * The ballpark checked in game history was not loaded
         */
        BALLPARK_CHECKIN_HISTORY_NOT_LOADED,

        /**
         * The ballpark checkin history service encountered an error
         */
        BALLPARK_CHECKIN_HISTORY_SERVICE_ERROR,

        /**
         * User location does not match stadium location
         */
        BALLPARK_LOCATION_NOT_NEAR_VENUE_ERROR,

        /**
         * The user attempts to checkin to a game already checked in to
         */
        ALREADY_CHECKED_IN,

        /**
         * The user attempts to perform the adhoc checkin process
         * without the required information.
         */
        ADHOC_CHECK_IN_INSUFFICIENT_PARAMS,

        /**
         * Something went wrong during the fulfillment process
         */
        FULFILLMENT_FAILURE,

        /**
         * This video is not supported by the requesting user client
         */
        VIDEO_NOT_SUPPORTED,

        BAMNET_SINGLE_SIGN_IN_EXCEPTION,


        /**
         * Last constant. Appending new codes after it leaves the ordinals of existing ones
         * unchanged; inserting or reordering shifts them.
         */
        PROFILE_SERVICE_INVALID_PASSWORD
    }

    /**
     * The code may be null, in which case getErrorCode returns null. The message goes to Exception
     * as usual.
     */
    public AtBatException(ERROR_CODE errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AtBatException(ERROR_CODE errorCode, String message, Exception e) {
        // super(message) leaves the cause unset, so initCause succeeds once here. A later
        // initCause call on this exception throws IllegalStateException. A null e is accepted and
        // records no cause.
        this(errorCode, message);
        initCause(e);
    }

    /**
     * Check this before the cause; the code states the kind of failure, and the cause chain holds
     * the underlying exception.
     */
    public ERROR_CODE getErrorCode() {
        return errorCode;
    }

}
