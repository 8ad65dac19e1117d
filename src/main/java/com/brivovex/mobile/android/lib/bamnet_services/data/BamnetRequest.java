/*
 * Wraps a set of remote account services (identity login and registration, account linking,
 * feature entitlements, fulfillment, password reset, user profiles, opt-in subscription and PIN
 * management) behind one lazily created singleton. Each public call builds a request through
 * DataRequestBuilder from a configuration key and a map of content parameters, calls forceRefresh,
 * and then fetches synchronously, so every call blocks the calling thread until the reply arrives.
 * Replies are walked as EZJSONObject trees with dotted paths whose leaf values sit under
 * "__text__". The numeric status code found there is parsed, and it stays at
 * SERVICE_UNKNOWN_STATUS when it is missing or not numeric. That code then becomes either a result
 * or a typed exception. In several calls a failure during the fetch is rewrapped as
 * ServiceConnectionException, with the original exception only logged.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import android.net.Uri;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.DuplicateUsernameException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidCredentialsException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidFingerprintException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidPinException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SecurityCredentialsException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SingleSignonException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.ExcessiveRedemptionFulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.ExpiredReceiptFulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.FulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.InvalidIdentityFulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.InvalidProductFulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.InvalidReceiptFulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.MediaTokenFulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.ReceiptProcessFulfillmentError;
import com.brivovex.mobile.android.lib.bamnet_services.exception.identity.IdentityNotFoundException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.optin.OptInSubscribeException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceResponseParseException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceUnknownException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceUnknownStatusException;
import com.brivovex.mobile.android.lib.bamnet_services.identity.BasicIdentityType;
import com.brivovex.mobile.android.lib.bamnet_services.identity.Feature;
import com.brivovex.mobile.android.lib.bamnet_services.identity.Identity;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileStatus;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserProfile;
import com.brivovex.mobile.android.lib.bamnet_services.util.DeviceHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for AtBat services
 */
public class BamnetRequest {

    /**
     * Log tag passed to every LogHelper call in this class.
     */
    private static final String TAG = "BamnetRequest";

    public static final String FEATURE_CONTEXT_NAME_KEY = "featureContextName";
    public static final String NOBLACKOUT = "successStatus";
    public static final String UNKNOWNBLACKOUT = "unknownStatus";

    /**
     * Format string taking the integer status code through %d; saveUserProfileToService fills it
     * in when the save reply is neither a success nor a duplicate name.
     */
    private static final String ERROR_FAILED_TO_SAVE_USER_PROFILE =
            "Failed to successfully save user profile to service. Service returned status code %d.";
    /**
     * Logged by saveUserProfileToService when the request itself fails, before that failure is
     * rewrapped as an AtBatException.
     */
    private static final String ERROR_FAILED_TO_CONNECT_TO_PROFILE_SERVICE =
            "Failed to connect to user profile service.";
    /**
     * Logged by getUserProfileFromService on every exception it catches, whether the exception is
     * rethrown or swallowed.
     */
    private static final String WARNING_FAILED_TO_GET_USER_PROFILE =
            "Failed to get user profile from profile service, will return null.";

    /**
     * Service result codes
     */
    public static final int SUCCESS_CODE_LOGIN = 1;
    /**
     * Every operation except fulfillment treats 1 as success, and each method compares the parsed
     * code against its own constant.
     */
    public static final int SUCCESS_CODE_SUBSCRIBE = 1;
    public static final int SUCCESS_CODE_REGISTER = 1;
    public static final int SUCCESS_CODE_PASSWORD_RESET = 1;
    /**
     * Fulfillment reports success as 0 rather than 1, so fulfill's switch breaks out only on 0 and
     * returns that value.
     */
    public static final int SUCCESS_CODE_PERMISSION = 0;
    public static final int SUCCESS_CODE_SECURITY_CRED = 1;

    /**
     * status codes returned by the identity, feature, fulfillment, register and profile services
     */
    private static final int IDENTITY_SERVICE_SUCCESS = 1;
    /**
     * The identity and feature services share the codes -1200, -1100 and -1000, yet
     * processIdentity maps -1000 to IdentityNotFoundException while processFeatureResponse maps it
     * to InvalidCredentialsException.
     */
    private static final int IDENTITY_SERVICE_SINGLE_SIGN_ON_ERROR = -1200;
    private static final int IDENTITY_SERVICE_INVALID_FINGERPRINT = -1100;
    private static final int IDENTITY_SERVICE_NO_USER_IDENTITY_FOUND = -1000;
    private static final int IDENTITY_SERVICE_DUPLICATE_USERNAME = -2000;
    private static final int IDENTITY_SERVICE_INVALID_PASSWORD = -3000;
    private static final int IDENTITY_SERVICE_PARSE_ERROR = -9999998;
    private static final int FEATURE_SERVICE_SUCCESS = 1;
    private static final int FEATURE_SERVICE_SINGLE_SIGN_ON_ERROR = -1200;
    private static final int FEATURE_SERVICE_INVALID_FINGERPRINT = -1100;
    private static final int FEATURE_SERVICE_NO_USER_IDENTITY_FOUND = -1000;
    private static final int FEATURE_SERVICE_PARSE_ERROR = -999994;
    private static final int FEATURE_SERVICE_STATUS_ERROR = -999993;
    /**
     * These fulfillment values overlap with codes of other services (-1000, -2000, -3000), so they
     * carry this meaning only inside fulfill's switch.
     */
    private static final int FULFILL_INVALID_PRODUCT = -1000;
    private static final int FULFILL_INVALID_RECEIPT = -2000;
    private static final int FULFILL_SERVICE_EXCESSIVE_REDEMPTIONS = -2100;
    private static final int FULFILL_EXPIRED_RECEIPT = -2300;
    private static final int FULFILL_MEDIA_TOKEN_ERROR = -2201;
    private static final int FULFILL_BADIDENTITY = -3000;
    private static final int FULFILL_RECEIPT_PROCESS_ERROR = -2200;
    /**
     * Returned on a PIN mismatch by the profile save and credential update replies;
     * updateProfilePin and changePin turn it into InvalidPinException.
     */
    private static final int PROFILE_PIN_MISMATCH = -1600;
    private static final int REGISTER_SERVICE_SUCCESS = 1;
    /**
     * Also compared in saveUserProfileToService, where the same -2000 from the profile save reply
     * is reported as a username already in use.
     */
    private static final int REGISTER_DUPLICATE_EMAIL = -2000;
    private static final int REGISTER_SERVICE_STATUS_ERROR = -999997;
    private static final int REGISTER_SERVICE_PARSE_ERROR = -999996;

    /**
     * used when the service status code is missing or can't be parsed
     */
    private static final int SERVICE_UNKNOWN_STATUS = -9999999;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BamnetRequest _instance;

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * an instance.
     */
    public static synchronized BamnetRequest getInstance() {

        if (null == _instance) {
            _instance = new BamnetRequest();
        }

        return _instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private BamnetRequest() {
    }

    /**
     * @throws AtBatException if the credentials of the identity are not valid
     */
    public UserProfile getUserProfileFromService(UserIdentity identity) throws AtBatException {
        // Stays null unless the profile service reports success. Callers therefore receive null on
        // transport errors, unparsable codes and unhandled failure codes; only an invalid
        // fingerprint, or an AtBatException raised during the identity refresh, reaches them as an
        // exception.
        UserProfile profileToReturn = null;

        try {

            UserIdentity profileIdentity;
            // Logs only; device and user identities take the same path below.
            if (!identity.getType().equals(BasicIdentityType.USER)) {
                LogHelper.d(TAG, "DEVICE IDENTITY");
            }

            // An identity that holds credentials is refreshed through IdentityManager first, so
            // the request uses the refreshed id and fingerprint. The result is cast to
            // UserIdentity, and a ClassCastException would be caught by the outer Exception
            // handler and end in a null return.
            if (identity.hasCrendentials()) {
                profileIdentity = (UserIdentity) IdentityManager.getInstance().refreshIdentity(identity);
            } else {
                profileIdentity = identity;
            }

            Map<String, String> profileRequestParams = new HashMap<String, String>();
            // The fingerprint and id are read from the refreshed identity, not from the argument,
            // whenever a refresh took place.
            profileRequestParams.put("fprt", profileIdentity.getFingerprint());
            profileRequestParams.put("ipid", profileIdentity.getId());

            // Any failure thrown while building or fetching is caught by the outer Exception
            // handler, logged, and turned into a null return rather than an exception.
            EZJSONObject responseJSON = (EZJSONObject) DataRequestBuilder.request("profileservicefind").setContentParams(profileRequestParams).forceRefresh().fetchSync();

            try {
                // The status and the profile fields that follow are read relative to the
                // profile_find_response node, which is also handed whole to the UserProfile
                // constructor.
                EZJSONObject profileResponseJSON = (EZJSONObject) responseJSON.pathObject("Envelope.Body.profile_find_response");
                // Integer.parseInt throws NumberFormatException on null or non-numeric text; the
                // inner catch logs it and the method returns null.
                int statusCode = Integer.parseInt(profileResponseJSON.pathString("status.code.__text__"));

                if (ProfileStatus.isSuccess(statusCode)) {
                    profileToReturn = new UserProfile(profileResponseJSON);
                } else if (IDENTITY_SERVICE_INVALID_FINGERPRINT == statusCode) {
                    throw new AtBatException(AtBatException.ERROR_CODE.INVALID_CREDENTIALS, "Credentials not valid");
                }

            } catch (NumberFormatException e) {
                LogHelper.e(TAG, "Failed to parse status code value to integer.", e);
            }
        } catch (AtBatException e) {
            LogHelper.w(TAG, WARNING_FAILED_TO_GET_USER_PROFILE, e);
            throw e;
        } catch (Exception e) {
            LogHelper.w(TAG, WARNING_FAILED_TO_GET_USER_PROFILE, e);
        }

        return profileToReturn;
    }

    /**
     * helper method gets identity values from the service
     */
    public String[] getIdentityFromService(Identity identity) throws InvalidFingerprintException, ServiceException, SingleSignonException,
            IdentityNotFoundException {
        // Same request and reply handling as loginWithIdentity; the result is the {id,
        // fingerprint} pair.
        LogHelper.d(TAG, "getIdentityFromService");
        // Exceptions from loginWithIdentity pass through unchanged, each of them covered by
        // ServiceException or one of the auth and identity exceptions declared here.
        return loginWithIdentity(identity);
    }

    /**
     * helper method gets identity values from the service
     */
    public String[] registerIdentity(Identity identity) throws ServiceException, DuplicateUsernameException {
        LogHelper.d(TAG, "getIdentity");
        // Filled only from processRegisterResponse, which either returns a two-element array or
        // throws.
        String[] identityPoint = null;
        EZJSONObject registerResponse = null;

        try {
            // The configuration key and the parameters both come from the identity, so the same
            // method serves any Identity subtype with its own registration endpoint.
            registerResponse =
                    (EZJSONObject) DataRequestBuilder.request(identity.getRegistrationDataRequestConfigurationKey())
                            .setContentParams(identity.getRequestParameters())
                            .forceRefresh().fetchSync();
        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling login service", e);
            // Any failure, including a failed cast of the reply, becomes
            // ServiceConnectionException; the original exception is logged but not chained.
            throw new ServiceConnectionException("Unable to connect to login service");
        }

        // A null reply is left for processRegisterResponse, which reports it as
        // ServiceUnknownException.
        identityPoint = processRegisterResponse(registerResponse);
        return identityPoint;
    }

    public String[] loginWithIdentity(Identity identity) throws InvalidFingerprintException, ServiceConnectionException,
            ServiceUnknownStatusException, ServiceResponseParseException, ServiceUnknownException, SingleSignonException, IdentityNotFoundException {
        LogHelper.d(TAG, "Inside loginWithDeviceId()");
        EZJSONObject loginResponse = null;
        try {
            // Adds ipid and fprt filters to the builder before setting the parameters; what those
            // filters do is decided inside DataRequestBuilder.
            loginResponse =
                    (EZJSONObject) DataRequestBuilder.request(identity.getLoginDataRequestConfigurationKey())
                            .addFilter("ipid")
                            .addFilter("fprt")
                            .setContentParams(identity.getRequestParameters())
                            .forceRefresh().fetchSync();
        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling login service", e);
            // Any failure here, including a failed cast, surfaces as a connection failure,
            // separate from the status errors raised later by processIdentity.
            throw new ServiceConnectionException("Unable to connect to login service");
        }
        // A null reply is reported as ServiceUnknownException rather than as a connection failure.
        if (loginResponse != null) {
            // processIdentity appends .status.code.__text__ and .identification to this prefix, so
            // another identity endpoint could reuse it by passing a different prefix.
            return processIdentity(loginResponse, "Envelope.Body.identityPoint_identify_response");
        } else {
            throw new ServiceUnknownException("service call returned empty");
        }
    }

    public JSONObject linkIdentityPointsAndGetPrimary(JSONArray jsonArray) throws ServiceConnectionException, ServiceUnknownStatusException {
        HashMap<String, String> params = new HashMap<String, String>();
        // The whole array travels serialized in one linkData parameter.
        params.put("linkData", jsonArray.toString());

        JSONObject linkResponse;
        try {
            // Unlike the other calls, the reply is cast to a plain JSONObject and read with
            // org.json getters instead of dotted paths.
            linkResponse = (JSONObject) DataRequestBuilder
                    .request("identity_linking")
                    .setContentParams(params).forceRefresh().fetchSync();
            LogHelper.d(TAG, "Link service response: " + linkResponse);
        } catch (Exception e) {
            // The cause is dropped; only the message reaches the caller.
            throw new ServiceConnectionException("Unable to connect to link service");
        }
        try {
            // The status must be present and equal to the string "1"; a missing status and any
            // other value both raise ServiceUnknownStatusException with the same message.
            if (linkResponse.isNull("status")) {
                throw new ServiceUnknownStatusException("Trouble Linking Accounts");
            } else if (!"1".equals(linkResponse.getString("status"))) {
                throw new ServiceUnknownStatusException("Trouble Linking Accounts");
            }
            // getJSONObject throws JSONException when bestIdentityPointToUse is absent or is not
            // an object, and the catch below reports that as ServiceUnknownStatusException.
            return linkResponse.getJSONObject("bestIdentityPointToUse");
        } catch (JSONException e) {
            throw new ServiceUnknownStatusException("issue with service ");
        }
    }

    public int fulfill(Identity identity, String sku, String deviceId) throws ServiceUnknownStatusException, ServiceConnectionException,
            ExcessiveRedemptionFulfillmentException, InvalidProductFulfillmentException, ExpiredReceiptFulfillmentException, InvalidReceiptFulfillmentException,
            MediaTokenFulfillmentException, InvalidIdentityFulfillmentException, ReceiptProcessFulfillmentError, FulfillmentException {
        LogHelper.d(TAG, "~~~~~~~~~~Inside permission()");
        // Starting at SERVICE_UNKNOWN_STATUS means a code that does not parse ends in the default
        // branch of the switch.
        int statusCode = SERVICE_UNKNOWN_STATUS;
        EZJSONObject permissionResponse = null;
        try {
            // The identity supplies URL-encoded credentials, and ipid, fprt and deviceId are
            // encoded here with the single-argument URLEncoder.encode, which uses the platform
            // default charset. The sku is passed as given.
            permissionResponse = (EZJSONObject) DataRequestBuilder.request(identity.getFulfillmentDataRequestConfigurationKey())
                    .setContentParams(identity.getUrlEncodedCredentials())
                    .withContentParams("ipid", URLEncoder.encode(identity.getId()))
                    .withContentParams("fprt", URLEncoder.encode(identity.getFingerprint()))
                    .withContentParams("sku", sku)
                    .withContentParams("deviceId", URLEncoder.encode(deviceId))
                    .forceRefresh().fetchSync();
        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling fulfilment service", e);
            throw new ServiceConnectionException("Unable to connect to fulfilment service");
        }

        // The fulfillment reply uses its own root, orderless-fulfillment-response, instead of the
        // Envelope.Body prefix used elsewhere.
        String code = permissionResponse.pathString("orderless-fulfillment-response.status-code.__text__");
        LogHelper.d(TAG, " statusCode for permission " + code);

        try {
            // A parse failure is ignored on purpose, and the null check that follows separates a
            // missing code from a non-numeric one.
            statusCode = Integer.parseInt(code);
        } catch (Exception e) {
        }
        // A missing code raises ServiceUnknownStatusException here. A code that is present but not
        // numeric instead reaches the default branch and raises FulfillmentException.
        if (code == null) {
            throw new ServiceUnknownStatusException("Error while requesting permission " + code);
        }
        // Only 0 breaks out normally. Each known failure code has its own exception (for example
        // -2100 raises ExcessiveRedemptionFulfillmentException and -3000 raises
        // InvalidIdentityFulfillmentException), and any other value raises FulfillmentException
        // carrying the raw code text.
        switch (statusCode) {
            case SUCCESS_CODE_PERMISSION:
                break;
            case FULFILL_SERVICE_EXCESSIVE_REDEMPTIONS:
                throw new ExcessiveRedemptionFulfillmentException("Excessive redemptions for sku " + sku);
            case FULFILL_INVALID_PRODUCT:
                throw new InvalidProductFulfillmentException("Invalid product for " + sku);
            case FULFILL_EXPIRED_RECEIPT:
                throw new ExpiredReceiptFulfillmentException("Expired receipt exception " + sku);
            case FULFILL_INVALID_RECEIPT:
                throw new InvalidReceiptFulfillmentException("Invalid receipt exception " + sku);
            case FULFILL_MEDIA_TOKEN_ERROR:
                throw new MediaTokenFulfillmentException("Media token error " + sku);
            case FULFILL_RECEIPT_PROCESS_ERROR:
                throw new ReceiptProcessFulfillmentError("Error processing receipt");
            case FULFILL_BADIDENTITY:
                throw new InvalidIdentityFulfillmentException("Invalid identity error " + sku);
            default:
                throw new FulfillmentException("Error while requesting permission " + code);
        }


        // Reached only when the status equalled SUCCESS_CODE_PERMISSION, so the value returned is
        // always 0.
        return statusCode;
    }

    public void resetPassword(String email) throws Exception {
        LogHelper.d(TAG, "Inside resetPassword:");

        // Not wrapped in a try block, so any exception from the builder or from fetchSync
        // propagates to the caller unchanged.
        EZJSONObject passwordResetResponse = (EZJSONObject) DataRequestBuilder.request("passwordreset")
                .withContentParams("emailAddress", email)
                .forceRefresh().fetchSync();

        String loginStatusCode = passwordResetResponse.pathString("Envelope.Body.password_reset_response.status.code.__text__");
        int statusCode = SERVICE_UNKNOWN_STATUS;
        try {
            // A parse failure leaves SERVICE_UNKNOWN_STATUS, which can never equal
            // SUCCESS_CODE_PASSWORD_RESET.
            statusCode = Integer.parseInt(loginStatusCode);
        } catch (Exception e) {
        }

        // A missing code, a non-numeric code and any code other than 1 all raise a plain Exception
        // that names the raw code text.
        if (null == loginStatusCode || SUCCESS_CODE_PASSWORD_RESET != statusCode) {
            throw new Exception("exception status code " + loginStatusCode);
        }
    }

    /**
     * process the response from the identity service and return the id and fingerprint
     */
    private String[] processIdentity(EZJSONObject loginResponse, String keyWithSpecificToIdService) throws InvalidFingerprintException,
            ServiceUnknownStatusException, ServiceResponseParseException, SingleSignonException, ServiceUnknownException, IdentityNotFoundException {
        LogHelper.d(TAG, "inside processIdentity");

        // loginWithIdentity already rejects a null reply before calling, so this branch matters
        // only for other callers.
        if (loginResponse == null) {
            throw new ServiceUnknownException("loginResponse is null");
        } else {
            LogHelper.d(TAG, "LOGIN RESPONSE: " + loginResponse);

            // first see if there is even an identity point associated to this device id
            // and its status code
            String loginStatusCode = loginResponse.pathString(keyWithSpecificToIdService + ".status.code.__text__");
            // Both a missing code and a non-numeric one leave this value at
            // SERVICE_UNKNOWN_STATUS, which the switch below maps to
            // ServiceUnknownStatusException.
            int statusCode = SERVICE_UNKNOWN_STATUS;
            try {
                statusCode = Integer.parseInt(loginStatusCode);
            } catch (Exception e) {
            }

            // Success requires the code text to be present and to parse to exactly 1; anything
            // else goes to the error switch.
            if (null != loginStatusCode && IDENTITY_SERVICE_SUCCESS == statusCode) {

                // The identification node must hold id and fingerprint objects, each keeping its
                // value under __text__.
                JSONObject identityJSON = loginResponse.pathObject(keyWithSpecificToIdService + ".identification");
                String[] idandfingerprint;

                if (identityJSON == null) {
                    LogHelper.e(TAG, "issue while parsing response with the identity point");
                    throw new ServiceResponseParseException("response is null");
                } else {
                    String id = null;
                    String fingerprint = null;

                    // A missing id or fingerprint object is only logged here; the null check below
                    // then rejects the reply as a whole.
                    try {
                        id = identityJSON.getJSONObject("id").optString("__text__");
                    } catch (JSONException e) {
                        LogHelper.e(TAG, "error while trying to parse id from response", e);
                    }
                    try {
                        fingerprint = identityJSON.getJSONObject("fingerprint").optString("__text__");
                    } catch (Exception e) {
                        LogHelper.e(TAG, "error while trying to parse fingerPrint from response", e);
                    }
                    // optString returns empty text rather than null for a missing __text__, so
                    // this check rejects only a missing id or fingerprint object, and empty values
                    // pass through.
                    if ((id == null) || (fingerprint == null)) {
                        LogHelper.e(TAG, "issue while parsing response with the identity point");
                        throw new ServiceResponseParseException("response is invalid:" + loginResponse.toString());
                    }

                    // Callers rely on the order: index 0 holds the id and index 1 the fingerprint.
                    idandfingerprint = new String[2];
                    idandfingerprint[0] = id;
                    idandfingerprint[1] = fingerprint;
                    LogHelper.d(TAG, "identity values:  id: " + id);
                    return idandfingerprint;
                }
            } else {
                LogHelper.e(TAG, "identity service status code " + loginStatusCode);

                // For example, code -1100 raises InvalidFingerprintException and -1000 raises
                // IdentityNotFoundException. A missing or unparsable code raises
                // ServiceUnknownStatusException naming the raw text, and any other code raises it
                // with only the raw code as message.
                switch (statusCode) {
                    case IDENTITY_SERVICE_INVALID_FINGERPRINT:
                        throw new InvalidFingerprintException("invalid fingerprint");
                    case IDENTITY_SERVICE_SINGLE_SIGN_ON_ERROR:
                        throw new SingleSignonException("Single sign on error");
                    case IDENTITY_SERVICE_NO_USER_IDENTITY_FOUND:
                        throw new IdentityNotFoundException("no identity found");
                    case SERVICE_UNKNOWN_STATUS:
                        throw new ServiceUnknownStatusException("identity service status code " + loginStatusCode);
                    default:
                        throw new ServiceUnknownStatusException(loginStatusCode);
                }
            }
        }
    }

    /**
     * process the response from the register service and return the id and fingerprint
     */
    private String[] processRegisterResponse(EZJSONObject registerResponse) throws ServiceUnknownStatusException, ServiceResponseParseException,
            ServiceUnknownException, DuplicateUsernameException {
        LogHelper.d(TAG, "inside processRegisterResponse:");

        // registerIdentity passes a null reply straight through, so this branch is the one that
        // reports it.
        if (registerResponse == null) {
            throw new ServiceUnknownException("registerResponse is null");
        } else {

            // first see if there is even an identity point associated to this device id
            // and its status code
            String statusMessage;
            // Register replies are nested under identityPoint_create_response, and the status,
            // identification and detail message are all read from that node.
            String registerStatusCode = registerResponse.pathString("Envelope.Body.identityPoint_create_response.status.code.__text__");
            int statusCode = SERVICE_UNKNOWN_STATUS;
            try {
                // A parse failure is ignored and leaves SERVICE_UNKNOWN_STATUS, which the switch
                // below treats like any other unknown code.
                statusCode = Integer.parseInt(registerStatusCode);
            } catch (Exception e) {
            }

            //statusCode == "1"
            if (null != registerStatusCode && REGISTER_SERVICE_SUCCESS == statusCode) {
                // now get the identity Point
                JSONObject identityJSON = registerResponse.pathObject("Envelope.Body.identityPoint_create_response.identification");

                // A success code without an identification node is treated as a parse error rather
                // than a status error.
                if (identityJSON == null) {
                    LogHelper.e(TAG, "issue while parsing response with the register point");
                    throw new ServiceResponseParseException("response is null");
                } else {
                    String id;
                    String fingerPrint;
                    // Unlike processIdentity, a missing id or fingerprint object aborts at once
                    // with ServiceResponseParseException instead of being logged and checked
                    // afterwards.
                    try {
                        id = identityJSON.getJSONObject("id").optString("__text__");
                        fingerPrint = identityJSON.getJSONObject("fingerprint").optString("__text__");
                    } catch (JSONException e) {
                        throw new ServiceResponseParseException("unable to parse id and fingerprint");
                    }

                    // optString yields empty text rather than null for a missing __text__, so
                    // empty values pass this check.
                    if ((id == null) || (fingerPrint == null)) {
                        LogHelper.e(TAG, "issue while parsing response with the identity point");
                        throw new ServiceResponseParseException("response is invalid:" + registerResponse.toString());
                    }

                    // Same {id, fingerprint} order as processIdentity returns.
                    String[] idAndFingerprint = {id, fingerPrint};
                    return idAndFingerprint;
                }
            } else {
                LogHelper.e(TAG, "register service status code " + registerStatusCode);
                // The detail message is read only on failure, and it becomes the message of
                // whichever exception is thrown.
                statusMessage = registerResponse.pathString("Envelope.Body.identityPoint_create_response.status.detail.message.__text__");
                LogHelper.e(TAG, "Mesage:" + statusMessage);

                // REGISTER_DUPLICATE_EMAIL (-2000) raises DuplicateUsernameException. Every other
                // code, including a missing one, raises ServiceUnknownStatusException carrying
                // both the code and the message.
                switch (statusCode) {
                    case REGISTER_DUPLICATE_EMAIL:
                        throw new DuplicateUsernameException(statusMessage);
                    case SERVICE_UNKNOWN_STATUS:
                    default:
                        throw new ServiceUnknownStatusException("Unknown status:" + registerStatusCode, statusMessage);
                }
            }
        }
    }

    /**
     * process the feature response and retrieve the feature list
     *
     * @throws ServiceUnknownStatusException
     * @throws ServiceUnknownException
     * @throws InvalidCredentialsException
     */
    private List<Feature> processFeatureResponse(EZJSONObject featureResponse, String restrictionContext) throws ServiceUnknownStatusException,
            ServiceUnknownException, InvalidCredentialsException, InvalidFingerprintException, SingleSignonException,
            ServiceResponseParseException {
        LogHelper.d(TAG, "inside processFeatureResponse:");

        // Collects names across all context mappings, and may be returned empty when the reply
        // lists no named features.
        List<Feature> features = new ArrayList<Feature>();

        if (featureResponse == null) {
            throw new ServiceUnknownException("featureResponse is null");
        } else {

            // first see if there is even an identity point associated to this device id
            // and its status code
            String statusMessage;
            // The status is read from feature_findEntitled_response; getFeatureSessionKey reads
            // the same node separately for the session key.
            String statusCodeStr = featureResponse.pathString("Envelope.Body.feature_findEntitled_response.status.code.__text__");
            int statusCode = SERVICE_UNKNOWN_STATUS;
            try {
                statusCode = Integer.parseInt(statusCodeStr);
            } catch (Exception e) {
            }

            // On a non-success code, the recognized auth failures and an unknown status abort
            // here, while other codes go on to parse features.
            if (null == statusCodeStr || FEATURE_SERVICE_SUCCESS != statusCode) {
                LogHelper.e(TAG, "Error in register response with statusCode:" + statusCodeStr);
                statusMessage = featureResponse.pathString("Envelope.Body.feature_findEntitled_response.status.detail.message.__text__");
                LogHelper.e(TAG, "Mesage:" + statusMessage);

                // For example, -1100 raises InvalidFingerprintException with the service message
                // appended, -1000 raises InvalidCredentialsException, and a missing or non-numeric
                // code raises ServiceUnknownStatusException.
                switch (statusCode) {
                    case FEATURE_SERVICE_INVALID_FINGERPRINT:
                        throw new InvalidFingerprintException("fingerprint expired:" + statusMessage);
                    case FEATURE_SERVICE_SINGLE_SIGN_ON_ERROR:
                        throw new SingleSignonException(statusMessage);
                    case FEATURE_SERVICE_NO_USER_IDENTITY_FOUND:
                        throw new InvalidCredentialsException("no identity found");
                    case SERVICE_UNKNOWN_STATUS:
                        throw new ServiceUnknownStatusException("identity service status code " + statusCodeStr);
                    default:
                        // other status codes still try to read the features
                        break;
                }
            }
            // A null array is treated as a parse error, even when the status code reported
            // success.
            JSONArray userFeatureJsonArray = featureResponse
                    .pathArray("Envelope.Body.feature_findEntitled_response.userFeatures.userFeatureContextMappings");

            if (userFeatureJsonArray == null) {
                LogHelper.e(TAG, "issue while parsing response with the identity point");
                throw new ServiceResponseParseException("response is null");
            } else {

                // Each mapping contributes only the feature list in the first element of its
                // features array. A malformed mapping is logged and skipped without stopping the
                // loop.
                for (int featureIndex = 0; featureIndex < userFeatureJsonArray.length(); featureIndex++) {
                    try {

                        // optJSONObject returns null for an entry that is not an object, so the
                        // chained getJSONObject then throws NullPointerException; the catch below
                        // handles that too.
                        JSONArray userFeatureJson = userFeatureJsonArray
                                .optJSONObject(featureIndex).getJSONObject("userFeatureContextMapping")
                                .getJSONArray("features").getJSONObject(0)
                                .getJSONArray("feature");
                        // An exception inside this inner loop skips the remaining features of the
                        // current mapping, but features already added stay in the list.
                        for (int index = 0; index < userFeatureJson.length(); index++) {
                            LogHelper.d(TAG, "feature element: " + userFeatureJson.getJSONObject(index).toString());
                            JSONObject nameJson = userFeatureJson.getJSONObject(index).getJSONObject("name");
                            String featureName = nameJson.optString("__text__");
                            LogHelper.d(TAG, "feature name: " + featureName);
                            // A feature whose name has no __text__ gets empty text from optString
                            // and is left out.
                            if (!"".equals(featureName)) {
                                features.add(new Feature(featureName));
                            }
                        }

                    } catch (Exception e) {
                        LogHelper.e(TAG, "error parsing feature", e);
                    }
                }
            }
        }
        return features;
    }

    /**
     * get identity features data from the feature service
     *
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceException
     */
    public FeatureBundle updateIdentityFeatures(Identity identity, String restrictionContext) throws ServiceException, InvalidCredentialsException,
            InvalidFingerprintException, SingleSignonException {
        LogHelper.d(TAG, "getFeatures");

        EZJSONObject response = null;
        // A fresh bundle per call; its session key stays null unless the reply carries a non-empty
        // one.
        FeatureBundle featureBundle = new FeatureBundle();

        try {
            // The identity's current feature session key is sent with the request, and the reply
            // may carry a replacement that is returned in the bundle.
            String sessionKey = identity.getFeatureSessionKey();
            // The parameters combine the identity's feature parameters with the restriction
            // context, the Android device id from DeviceHelper and the session key.
            response =
                    (EZJSONObject) DataRequestBuilder.request(identity.getFeatureDataRequestConfigurationKey())
                            .setContentParams(identity.getFeatureRequestParameters())
                            .withContentParams("featureContext", restrictionContext)
                            .withContentParams("deviceId", DeviceHelper.getAndroidDeviceId())
                            .withContentParams("sessionKey", sessionKey)
                            .forceRefresh().fetchSync();
        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling feature service", e);
            throw new ServiceConnectionException("Unable to connect to login service");
        }

        // The session key is read before the status is checked, but processFeatureResponse may
        // still throw, which discards the whole bundle.
        String featureSessionKey = getFeatureSessionKey(response);
        // Empty text is treated like a missing key, so the bundle only ever holds a non-empty
        // session key.
        if (null != featureSessionKey && !featureSessionKey.equals("")) {
            featureBundle.setFeatureSessionKey(featureSessionKey);
        }
        // Every status and parse exception from processFeatureResponse propagates from this line.
        featureBundle.setFeatureList(processFeatureResponse(response, restrictionContext));
        return featureBundle;
    }

    private String getFeatureSessionKey(EZJSONObject featureResponse) {
        String sessionKey = null;
        try {
            // Tries the path under identification.signOnRestriction first. If pathString gives
            // null, trim throws NullPointerException, which is swallowed and leaves sessionKey
            // null.
            sessionKey = featureResponse
                    .pathString("Envelope.Body.feature_findEntitled_response.identification.signOnRestriction.sessionKey.__text__");
            sessionKey = sessionKey.trim();
        } catch (Exception exception) {
        }
        // Falls back to the path nested under sessionInformation; when that path is missing as
        // well, the method returns null.
        if (null == sessionKey) {
            try {
                sessionKey = featureResponse
                        .pathString("Envelope.Body.feature_findEntitled_response.identification.sessionInformation.signOnRestriction.sessionKey.__text__");
                sessionKey = sessionKey.trim();
            } catch (Exception exception) {
                LogHelper.e(TAG, "error retrieving session key:" + exception);
            }
        }
        // Logs only whether a key was found, never its value.
        LogHelper.d(TAG, "sessionKey found:" + "  " + (sessionKey != null));
        return sessionKey;

    }

    /**
     * Result holder for updateIdentityFeatures. As a non-static inner class, each instance is tied
     * to the enclosing BamnetRequest, so it is created from within this class.
     */
    public class FeatureBundle {
        public List<Feature> _featureList;
        public String _featureSessionKey;

        public List<Feature> getFeatureList() {
            return _featureList;
        }

        public void setFeatureList(List<Feature> featureList) {
            _featureList = featureList;
        }

        public String getFeatureSessionKey() {
            return _featureSessionKey;
        }

        public void setFeatureSessionKey(String featureSessionKey) {
            _featureSessionKey = featureSessionKey;
        }
    }

    /**
     * url encodes the query parameter values of the specified url
     */
    public static String encodeParams(String url) {
        // A null URL, or one without a '?', is returned unchanged.
        if (null != url && url.contains("?")) {
            StringBuffer stringBuffer;
            StringTokenizer parameterTokenizer;
            StringTokenizer tokenizer;
            tokenizer = new StringTokenizer(url, "?");
            stringBuffer = new StringBuffer(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                stringBuffer.append("?");
                // Splits the query on '&'; empty parameters produced by repeated '&' are skipped.
                tokenizer = new StringTokenizer(tokenizer.nextToken(), "&");
                while (tokenizer.hasMoreTokens()) {
                    parameterTokenizer = new StringTokenizer(tokenizer.nextToken(), "=");
                    // parameter name
                    stringBuffer.append(parameterTokenizer.nextToken()).append("=");
                    // A parameter with no '=' or with an empty value keeps the '=' appended above,
                    // so x and x= both come out as x=.
                    if (parameterTokenizer.hasMoreTokens()) {
                        // the rest of the parameter after the first '=' is the value
                        stringBuffer.append(Uri.encode(parameterTokenizer.nextToken("").substring(1)));
                    }
                    // '&' is written only between parameters, so the result never ends in a
                    // separator.
                    if (tokenizer.hasMoreTokens()) {
                        stringBuffer.append("&");
                    }
                }
            }
            url = stringBuffer.toString();
        }
        return url;
    }

    /**
     * Saves the specified profile to the service.
     *
     * @param userProfile - the {@link com.brivovex.mobile.android.lib.bamnet_services.identity.UserProfile}
     *                    instance to save to the service.
     * @throws AtBatException Thrown if the service reports an error or can't be reached.
     */
    public void saveUserProfileToService(UserProfile userProfile, UserIdentity userIdentity) throws AtBatException {
        // Profile parameters are added after the identity's parameters, so a profile value
        // replaces an identity value with the same key. ipid and fprt are written last and win
        // over both. All puts go into whatever map getRequestParameters returned.
        Map<String, String> profileRequestParams = userIdentity.getRequestParameters();
        profileRequestParams.putAll(userProfile.getRequestParameters());
        profileRequestParams.put("ipid", userIdentity.getId());
        profileRequestParams.put("fprt", userIdentity.getFingerprint());

        try {
            // Any failure here that is not an AtBatException is wrapped by the outer catch as
            // PROFILE_SERVICE_DATA_FETCH_ERROR.
            EZJSONObject responseJSON = (EZJSONObject) DataRequestBuilder.request("profileservicesave")
                    .setContentParams(profileRequestParams)
                    .forceRefresh().fetchSync();

            try {
                EZJSONObject profileResponseJSON = (EZJSONObject) responseJSON.pathObject("Envelope.Body.profile_save_response");
                // A missing or non-numeric status text throws NumberFormatException, which the
                // inner catch logs, and the method then returns normally.
                int statusCode = Integer.parseInt(profileResponseJSON.pathString("status.code.__text__"));
                if (!ProfileStatus.isSuccess(statusCode)) {
                    // REGISTER_DUPLICATE_EMAIL (-2000) in the save reply is reported as a username
                    // clash. Every other failure code carries the service's detail message as the
                    // exception text.
                    if (statusCode == REGISTER_DUPLICATE_EMAIL) {
                        throw new AtBatException(AtBatException.ERROR_CODE.PROFILE_SERVICE_DUPLICATE_USER_NAME, "Username is already in use.");
                    } else {
                        LogHelper.e(TAG, String.format(ERROR_FAILED_TO_SAVE_USER_PROFILE, statusCode));
                        throw new AtBatException(AtBatException.ERROR_CODE.PROFILE_SERVICE_RESPONSE_STATUS_ERROR, profileResponseJSON.pathString("status.detail.message.__text__"));
                    }
                }
            } catch (NumberFormatException e) {
                LogHelper.e(TAG, "Failed to parse status code value to integer.", e);
            }
        } catch (Exception e) {
            // An AtBatException raised above passes through unchanged. Everything else, including
            // transport errors and a missing reply node, is wrapped as
            // PROFILE_SERVICE_DATA_FETCH_ERROR.
            if (e instanceof AtBatException) {
                throw (AtBatException) e;
            } else {
                LogHelper.e(TAG, ERROR_FAILED_TO_CONNECT_TO_PROFILE_SERVICE, e);
                throw new AtBatException(AtBatException.ERROR_CODE.PROFILE_SERVICE_DATA_FETCH_ERROR, "Unabled to connect to profile service for profile save.");
            }
        }
    }

    /**
     * subscribes the specified identity to opt in offers
     *
     * @param userIdentity - the identity to subscribe to opt in.
     * @return the status code returned
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.optin.OptInSubscribeException
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException
     *
     */
    public int subscribeUserToOptIns(UserIdentity userIdentity) throws OptInSubscribeException, ServiceConnectionException {

        EZJSONObject subscribeResponse = null;
        try {
            // The configuration key and the parameters both come from the user identity, so each
            // identity type can point at its own subscribe endpoint.
            subscribeResponse = (EZJSONObject) DataRequestBuilder.request(userIdentity.getSubscribeDataRequestConfigurationKey())
                    .setContentParams(userIdentity.getRequestParameters())
                    .forceRefresh().fetchSync();

        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling subscribe service", e);
            throw new ServiceConnectionException("Unable to connect to subscribe service");
        }
        // The reply is read from subscription_subscribe_response; the status message sits under
        // status.message rather than status.detail.message.
        String code = subscribeResponse.pathString("Envelope.Body.subscription_subscribe_response.status.code.__text__");
        LogHelper.d(TAG, " statusCode for subscribeResponse " + code);
        int statusCode = SERVICE_UNKNOWN_STATUS;

        try {
            statusCode = Integer.parseInt(code);
        } catch (Exception e) {
        }
        // A missing code, a non-numeric code and any code other than 1 all raise
        // OptInSubscribeException carrying the service message and a fixed description.
        if (null == code || SUCCESS_CODE_SUBSCRIBE != statusCode) {
            String statusMessage = subscribeResponse.pathString("Envelope.Body.subscription_subscribe_response.status.message.__text__");
            throw new OptInSubscribeException(statusMessage, "Could not sign up for opt-in offers");
        }

        // Reachable only with status 1.
        return statusCode;
    }

    /**
     * consults the service to see if a PIN has been set for the specified identity.
     *
     * @param identity - the identity to check for PIN creation.
     * @return true if the user has created a PIN, false otherwise.
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SecurityCredentialsException
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException
     *
     */
    public boolean isPinSet(Identity identity) throws SecurityCredentialsException, ServiceConnectionException, InvalidFingerprintException {
        EZJSONObject response = null;
        try {
            // Sends only the identity's security credential parameters; this request has no extra
            // fields.
            response = (EZJSONObject) DataRequestBuilder.request("security_cred_is_pin_set")
                    .setContentParams(identity.getSecurityCredRequestParameters())
                    .forceRefresh()
                    .fetchSync();

        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling subscribe service", e);
            throw new ServiceConnectionException("Unable to connect to subscribe service");
        }
        // Each security credential call reads its status from its own response node; here it is
        // securitycredential_isPinSet_response.
        String code = response.pathString("Envelope.Body.securitycredential_isPinSet_response.status.code.__text__");
        LogHelper.d(TAG, " statusCode for pinResponse " + code);
        int statusCode = SERVICE_UNKNOWN_STATUS;

        try {
            statusCode = Integer.parseInt(code);
        } catch (Exception e) {

        }
        // IDENTITY_SERVICE_INVALID_PASSWORD (-3000) raises InvalidFingerprintException. Every
        // other failure, including a missing or non-numeric code, raises
        // SecurityCredentialsException with the service message.
        if (null == code || SUCCESS_CODE_SECURITY_CRED != statusCode) {
            String statusMessage = response.pathString("Envelope.Body.securitycredential_isPinSet_response.status.message.__text__");
            if (statusCode == IDENTITY_SERVICE_INVALID_PASSWORD) {
                throw new InvalidFingerprintException(statusMessage);
            } else {
                throw new SecurityCredentialsException(statusMessage);
            }


        } else {
            String isPinSet = response
                    .pathString("Envelope.Body.securitycredential_isPinSet_response.isPinSet.__text__");
            // Boolean.parseBoolean returns true only for the text "true" in any letter case, so a
            // missing or null flag reads as false.
            return Boolean.parseBoolean(isPinSet);
        }
    }

    /**
     * sets the specified pin for the specified identity.
     *
     * @param pin      - pin to set
     * @param identity - identity to set the pin for.
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SecurityCredentialsException
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException
     *
     */
    public void setPin(String pin, Identity identity) throws SecurityCredentialsException, ServiceConnectionException, InvalidFingerprintException {
        EZJSONObject response = null;
        try {
            // The pin is added to the map from getSecurityCredRequestParameters inside the try, so
            // a failure while building the request is also reported as ServiceConnectionException.
            Map<String, String> requestMap = identity.getSecurityCredRequestParameters();
            requestMap.put("pin", pin);

            response = (EZJSONObject) DataRequestBuilder.request("security_cred_pin_set")
                    .setContentParams(requestMap).forceRefresh().fetchSync();

        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling subscribe service", e);
            throw new ServiceConnectionException("Unable to connect to subscribe service");
        }

        // The reply for a PIN set comes under securitycredential_create_response.
        String code = response.pathString("Envelope.Body.securitycredential_create_response.status.code.__text__");
        LogHelper.d(TAG, " statusCode for pinResponse " + code);
        int statusCode = SERVICE_UNKNOWN_STATUS;
        try {
            statusCode = Integer.parseInt(code);
        } catch (Exception e) {
        }

        // Same mapping as isPinSet: -3000 raises InvalidFingerprintException and every other
        // failure raises SecurityCredentialsException.
        if (null == code || SUCCESS_CODE_SECURITY_CRED != statusCode) {
            String statusMessage = response.pathString("Envelope.Body.securitycredential_create_response.status.message.__text__");
            if (statusCode == IDENTITY_SERVICE_INVALID_PASSWORD) {
                throw new InvalidFingerprintException(statusMessage);
            } else {
                throw new SecurityCredentialsException(statusMessage);
            }
        }

    }


    /**
     * sets the User pin
     *
     * @param pin             - pin to set
     * @param identity        - identity to set the pin for.
     * @param parentalControl - parental control switch value
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SecurityCredentialsException
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException
     *
     */
    public void updateProfilePin(String pin, Identity identity, String parentalControl) throws SecurityCredentialsException, ServiceConnectionException, InvalidFingerprintException {
        EZJSONObject response = null;
        try {
            // Adds the pin and the parental control switch value. The request goes to
            // profile_savepin, and its reply is read from profile_save_response.
            Map<String, String> requestMap = identity.getSecurityCredRequestParameters();
            requestMap.put("pin", pin);
            requestMap.put("parental_control_sw", parentalControl);

            response = (EZJSONObject) DataRequestBuilder.request("profile_savepin")
                    .setContentParams(requestMap).forceRefresh().fetchSync();

        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling profile_savepin service", e);
            throw new ServiceConnectionException("Unable to connect to profile_savepin service");
        }

        String code = response.pathString("Envelope.Body.profile_save_response.status.code.__text__");
        LogHelper.d(TAG, " statusCode for pinResponse " + code);
        int statusCode = SERVICE_UNKNOWN_STATUS;
        try {
            statusCode = Integer.parseInt(code);
        } catch (Exception e) {
        }

        // Extends the isPinSet mapping with PROFILE_PIN_MISMATCH (-1600), which raises
        // InvalidPinException; -3000 still raises InvalidFingerprintException.
        if (null == code || SUCCESS_CODE_SECURITY_CRED != statusCode) {
            String statusMessage = response.pathString("Envelope.Body.profile_save_response.status.message.__text__");
            if (statusCode == IDENTITY_SERVICE_INVALID_PASSWORD) {
                throw new InvalidFingerprintException(statusMessage);
            } else if (statusCode == PROFILE_PIN_MISMATCH) {
                throw new InvalidPinException(statusMessage);
            } else {
                throw new SecurityCredentialsException(statusMessage);
            }
        }

    }

    /**
     * changes the pin for the specified identity.
     *
     * @param identity   - the identity for which to change the pin for.
     * @param currentPin - the current pin.
     * @param newPin     - the new pin to set.
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidPinException
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SecurityCredentialsException
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException
     *
     */
    public void changePin(Identity identity, String currentPin, String newPin)
            throws InvalidPinException, SecurityCredentialsException, ServiceConnectionException, InvalidFingerprintException {
        EZJSONObject response = null;
        try {

            // The current and the new PIN travel together in one request, on top of the identity's
            // security credential parameters.
            Map<String, String> params = identity.getSecurityCredRequestParameters();
            params.put("currentpin", currentPin);
            params.put("newpin", newPin);

            response = (EZJSONObject) DataRequestBuilder.request("security_cred_change_pin")
                    .setContentParams(params).forceRefresh().fetchSync();

        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling subscribe service", e);
            throw new ServiceConnectionException("Unable to connect to subscribe service");
        }

        // The reply for a PIN change comes under securitycredential_update_response.
        String code = response.pathString("Envelope.Body.securitycredential_update_response.status.code.__text__");
        LogHelper.d(TAG, " statusCode for pinResponse " + code);
        int statusCode = SERVICE_UNKNOWN_STATUS;
        try {
            statusCode = Integer.parseInt(code);
        } catch (Exception e) {
        }

        // Unlike setPin, -3000 gets no special case here: only PROFILE_PIN_MISMATCH raises
        // InvalidPinException, and every other failure raises SecurityCredentialsException.
        if (null == code || SUCCESS_CODE_SECURITY_CRED != statusCode) {
            String statusMessage = response.pathString("Envelope.Body.securitycredential_update_response.status.message.__text__");
            if (statusCode == PROFILE_PIN_MISMATCH) {
                throw new InvalidPinException(statusMessage);
            } else {
                throw new SecurityCredentialsException(statusMessage);
            }
        }
    }

    /**
     * Handles forgot pin scenario for the specified identity
     *
     * @param identity - the identity from which to look up the account for pin reset.
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SecurityCredentialsException
     * @throws com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException
     *
     */
    public void forgotPin(Identity identity) throws SecurityCredentialsException, ServiceConnectionException, InvalidFingerprintException {
        EZJSONObject response = null;
        try {
            // Sends only the identity's security credential parameters, with no PIN fields.
            Map<String, String> params = identity.getSecurityCredRequestParameters();

            response = (EZJSONObject) DataRequestBuilder.request("security_cred_forgot_pin")
                    .setContentParams(params).forceRefresh().fetchSync();

        } catch (Exception e) {
            LogHelper.e(TAG, "exception while calling subscribe service", e);
            throw new ServiceConnectionException("Unable to connect to subscribe service");
        }

        // The reply for a forgotten PIN comes under securitycredential_reset_response.
        String code = response.pathString("Envelope.Body.securitycredential_reset_response.status.code.__text__");
        LogHelper.d(TAG, " statusCode for pinResponse " + code);
        int statusCode = SERVICE_UNKNOWN_STATUS;
        try {
            statusCode = Integer.parseInt(code);
        } catch (Exception e) {
        }

        // Any non-success status, known or not, raises SecurityCredentialsException with the
        // service message; this body itself throws no other status exception.
        if (null == code || SUCCESS_CODE_SECURITY_CRED != statusCode) {
            String statusMessage = response.pathString("Envelope.Body.securitycredential_reset_response.status.message.__text__");
            throw new SecurityCredentialsException(statusMessage);

        }
    }
}
