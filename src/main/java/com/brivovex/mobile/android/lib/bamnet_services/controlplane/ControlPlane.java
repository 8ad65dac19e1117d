/*
 * Client for a remote account service: each call looks up a named request in the
 * DataRequestFactory, sets an Authorization header and URL parameters, runs it synchronously and
 * casts the parsed body. Anonymous calls use an application token fetched once with Basic
 * credentials and then cached. User calls use the user token, which most calls re-read from the
 * Authorization cookie afterwards and pass to the change listener. A user token must already be
 * present, from the constructor, setUserAccessToken, login or createUser, before any call that
 * decodes a user id; failed replies become exceptions through throwExceptionIfFailed.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

import android.util.Base64;
import android.util.Log;

import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.Profile;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.ProfilePropertyList;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.ProfileWrapper;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.ValueList;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.gson.ProfilePropertyListTypeAdapter;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.gson.UserFeatureAdapter;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.gson.ValueListTypeAdapter;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataFetcherX;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.gson.GsonFactory;
import com.brivovex.mobile.android.lib.bamnet_services.util.HttpCookieHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.net.URLEncoder;

public class ControlPlane {
    /**
     * Joins email and password with a colon and Base64-encodes the bytes with the URL-safe
     * alphabet and no line breaks, giving a single-line string.
     */
    public static String encode(String email, String password) {
        return Base64.encodeToString((email + ":" + password).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private String schemeAndHostname;
    private final DataRequestFactory factory;
    private ApplicationToken applicationToken;
    private UserAccessToken userToken;
    private final String auth;
    private final UserAccessTokenChangeListener changeListener;
    private static final String TAG = ControlPlane.class.getName();
    private String affiliate;

    /**
     * Reply shape for the PIN-exists request; hasPin reads only isPinSet.
     */
    class HasPin {
        boolean isPinSet;
    }

    private static <T> String toJson(T obj) {

        Gson gson = GsonFactory.getInstance();
        String json = (gson instanceof Gson ? GsonInstrumentation.toJson(gson, obj) : gson.toJson(obj));
        return json;
    }

    public ControlPlane(DataRequestFactory factory, String auth, String schemeAndHostname) {
        this(factory, auth, schemeAndHostname, null, null);
    }

    /**
     * Registers the type adapters with DataFetcherX on every construction, so later replies can
     * decode profile lists, value lists and feature data. A null token leaves isLoggedIn false,
     * and a null listener makes the notify methods do nothing.
     */
    public ControlPlane(DataRequestFactory factory, String auth, String schemeAndHostname, UserAccessToken token, UserAccessTokenChangeListener changeListener) {
        // Register the custom gson adapters for the control plane data types.
        DataFetcherX.addTypeAdapter(ProfilePropertyList.class, new ProfilePropertyListTypeAdapter());
        DataFetcherX.addTypeAdapter(ValueList.class, new ValueListTypeAdapter());

        DataFetcherX.addTypeAdapter(UserFeatureResponse.class, new UserFeatureAdapter());

        this.factory = factory;
        this.schemeAndHostname = schemeAndHostname;
        this.auth = auth;
        this.userToken = token;
        this.changeListener = changeListener;
        this.affiliate = "";
    }

    /**
     * Affects later requests only; the cached application token is kept.
     */
    public void setSchemeAndHostname(String schemeAndHostname) {
        this.schemeAndHostname = schemeAndHostname;
    }

    /**
     * Makes sure the application token exists first, because the header below reads the field
     * directly; a failed reply is returned as false rather than thrown.
     */
    public boolean resetPassword(String email) throws Exception {
        getApplicationToken();
        String encodedEmail = URLEncoder.encode(email, "UTF-8");   // double encoding?
        BooleanResponse result = (BooleanResponse) factory.getRequest("controlplane.user.password.reset")
                        .addConnRequestPropertyParam("Authorization", applicationToken.toString())
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .withUrlParam("email", encodedEmail)
                        .setReturnClass(BooleanResponse.class)
                        .fetchSync();

        return result.isOK();
    }

    /**
     * Fetches the token only when none is cached and keeps it for the life of this object; neither
     * logout nor setSchemeAndHostname clears it. If the fetch throws, the field stays null and the
     * next call tries again.
     */
    public ApplicationToken getApplicationToken() throws Exception {
        if (applicationToken != null) {
            return applicationToken;
        }

        AccessTokenResponse response =
                (AccessTokenResponse) factory.getRequest("controlplane.access_token.create")
                        .addConnRequestPropertyParam("Authorization", "Basic " + auth)
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .setReturnClass(AccessTokenResponse.class)
                        .fetchSync();

        applicationToken = new ApplicationToken(response.access_token);

        return applicationToken;
    }

    /**
     * The user token is re-read from the cookie before the reply is checked, so it changes even
     * when creation fails; unlike login, the listener is not told.
     */
    public IdentityResponse createUser(IdentityRequest request) throws Exception {
        getApplicationToken();

        String json = toJson(request);
        IdentityResponse response =
                (IdentityResponse) factory.getRequest("controlplane.user.create")
                        .addConnRequestPropertyParam("Authorization", applicationToken.toString())
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .setReturnClass(IdentityResponse.class)
                        .setPostContent(json)
                        .fetchSync();

        refreshUserToken();
        throwExceptionIfFailed(response);
        return response;
    }

    /**
     * The credentials go in a JSON body. The token is refreshed and passed to the listener before
     * the reply is checked. On success a default BooleanResponse, which passes isOK, is returned;
     * a failure throws with the server message.
     */
    public BooleanResponse login(String email, String password) throws Exception {
        getApplicationToken();

        String jsonRequest = toJson(new IdentityRequest(email, password));
        IdentityResponse response =
                (IdentityResponse) factory.getRequest("controlplane.user.login")
                        .addConnRequestPropertyParam("Authorization", applicationToken.toString())
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .setPostContent(jsonRequest)
                        .setReturnClass(IdentityResponse.class)
                        .fetchSync();

        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);
        return new BooleanResponse();
    }


    /**
     * decodeUserId throws a NullPointerException unless a user token is set; the decoded id goes
     * into the URL and the new password into a JSON body.
     */
    public BooleanResponse updatePassword(String password) throws Exception {
        String userId = userToken.decodeUserId();
        String json = toJson(new UpdatePasswordRequest(password));
        BooleanResponse response =
                (BooleanResponse) factory.getRequest("controlplane.user.password.update")
                        .addConnRequestPropertyParam("authorization", userToken.toString())
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .withUrlParam("id", userId)
                        .setPostContent(json)
                        .setReturnClass(BooleanResponse.class)
                        .fetchSync();
        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);
        return response;
    }

    /**
     * Creates a PIN sent as a URL parameter, then refreshes the token, notifies the listener and
     * checks the reply, in that order.
     */
    public void setPin(String pin) throws Exception {
        BooleanResponse response = (BooleanResponse) factory.getRequest("controlplane.pin.create")
                .addConnRequestPropertyParam("authorization", userToken.toString())
                .withUrlParam("schemeAndHostname", schemeAndHostname)
                .withUrlParam("pin", pin)
                .setReturnClass(BooleanResponse.class)
                .fetchSync();
        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);
    }

    /**
     * Changes the PIN, with the old and new values both sent as URL parameters.
     */
    public void setPin(String lastPin, String newPin) throws Exception {
        BooleanResponse response = (BooleanResponse) factory.getRequest("controlplane.pin.update")
                .addConnRequestPropertyParam("authorization", userToken.toString())
                .withUrlParam("schemeAndHostname", schemeAndHostname)
                .withUrlParam("oldPin", lastPin)
                .withUrlParam("newPin", newPin)
                .setReturnClass(BooleanResponse.class)
                .fetchSync();
        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);
    }

    public UserAccessToken getUserAccesToken() {
        return this.userToken;
    }

    /**
     * Also stores the token as the Authorization cookie through HttpCookieHelper before notifying
     * the listener; a null token is assigned and then throws on toString.
     */
    public void setUserAccessToken(UserAccessToken token) {
        this.userToken = token;
        HttpCookieHelper.getInstance().storeCookie("Authorization", token.toString());
        notifyTokenChanged();
    }

    /**
     * The reply is not a BooleanResponse, so no failure check runs; the result is the isPinSet
     * field of the reply.
     */
    public boolean hasPin() throws Exception {
        HasPin c = (HasPin) factory.getRequest("controlplane.pin.exists")
                .addConnRequestPropertyParam("authorization", userToken.toString())
                .withUrlParam("schemeAndHostname", schemeAndHostname)
                .setReturnClass(HasPin.class)
                .fetchSync();
        refreshUserToken();
        notifyTokenChanged();


        return c.isPinSet;
    }

    /**
     * Returns normally only when the reply passes isOK; otherwise it throws with the reply's
     * message.
     */
    public void verifyPin(String pin) throws Exception {
        BooleanResponse response = (BooleanResponse) factory.getRequest("controlplane.pin.verify")
                .addConnRequestPropertyParam("authorization", userToken.toString())
                .withUrlParam("schemeAndHostname", schemeAndHostname)
                .withUrlParam("pin", pin)
                .setReturnClass(BooleanResponse.class)
                .fetchSync();
        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);
    }

    public void resetPin() throws Exception {
        BooleanResponse response = (BooleanResponse) factory.getRequest("controlplane.pin.reset")
                .addConnRequestPropertyParam("authorization", userToken.toString())
                .withUrlParam("schemeAndHostname", schemeAndHostname)
                .setReturnClass(BooleanResponse.class)
                .fetchSync();

        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);
    }

    /**
     * The exception carries the reply's message; for a reply built by BooleanResponse.parse's
     * fallback, that message is the raw body.
     */
    public void throwExceptionIfFailed(BooleanResponse response) throws Exception {
        if (!response.isOK()) {
            throw new Exception(response.getMessage());
        }
    }

    /**
     * When this returns, userToken is a new object built from the cookie value, so it is never
     * null and isLoggedIn reports true.
     */
    public void refreshUserToken() {
        userToken = getUserAccessTokenFromCookie();
        Log.d(TAG, "UserAccessToken refreshed");
    }

    public UserAccessToken getUserAccessTokenFromCookie() {
        String token = DataFetcherX.getCookie("Authorization");
        return new UserAccessToken(token);
    }

    /**
     * Refreshes the token without telling the listener, and records the affiliate from the profile
     * before returning it.
     */
    public Profile getProfile() throws Exception {
        String userId = userToken.decodeUserId();
        ProfileWrapper response =
                (ProfileWrapper) factory.getRequest("controlplane.profile.get")
                        .addConnRequestPropertyParam("Authorization", userToken.toString())
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .withUrlParam("id", userId)
                        .setReturnClass(ProfileWrapper.class)
                        .fetchSync();

        refreshUserToken();

        updateAffilateId(response.profile);
        return response.profile;
    }

    /**
     * Reads the first value of one named profile property; any exception while reading is ignored,
     * and affiliate keeps its earlier value, which starts as an empty string.
     */
    private void updateAffilateId(Profile response) {
        try {
            affiliate = response.get("adobeSessionMVPD").getValue().first();
        }catch (Exception ignore) {
        }

        LogHelper.d(TAG, "affiliateID:" + affiliate);

    }

    public void updateProfile(Profile profile) throws Exception {
        String userId = userToken.decodeUserId();
        String json = toJson(new ProfileWrapper(profile));
        BooleanResponse response =
                (BooleanResponse) factory.getRequest("controlplane.profile.update")
                        .addConnRequestPropertyParam("Authorization", userToken.toString())
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .withUrlParam("id", userId)
                        .setPostContent(json)
                        .setReturnClass(BooleanResponse.class)
                        .fetchSync();

        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);
    }

    /**
     * updateEmail relies on the id in this reply.
     */
    public PrimaryEmailResponse getPrimaryEmail() throws Exception {
        String userId = userToken.decodeUserId();
        PrimaryEmailResponse response =
                (PrimaryEmailResponse) factory.getRequest("controlplane.email.get_primary")
                        .addConnRequestPropertyParam("Authorization", userToken.toString())
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .withUrlParam("id", userId)
                        .setReturnClass(PrimaryEmailResponse.class)
                        .fetchSync();

        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);

        return response;
    }

    /**
     * Sends two requests: getPrimaryEmail first, which also refreshes the token, then the update
     * with the new address and that email's id. The user id is decoded before the first request,
     * while the header uses the refreshed token.
     */
    public void updateEmail(String newEmailValue) throws Exception {
        String userId = userToken.decodeUserId();
        PrimaryEmailResponse pr = getPrimaryEmail();
        String json = toJson(new UpdateEmailRequest(newEmailValue, pr.email.id));

        BooleanResponse response =
                (BooleanResponse) factory.getRequest("controlplane.email.update")
                        .addConnRequestPropertyParam("Authorization", userToken.toString())
                        .withUrlParam("schemeAndHostname", schemeAndHostname)
                        .withUrlParam("id", userId)
                        .setReturnClass(BooleanResponse.class)
                        .setPostContent(json)
                        .fetchSync();

        refreshUserToken();
        notifyTokenChanged();
        throwExceptionIfFailed(response);
    }

    /**
     * The header is the word Multi followed by the user token and the provider token, separated by
     * spaces; the token is refreshed, but the listener is not told.
     */
    public void linkTo(ProviderAccessToken providerAccessToken) throws Exception {
        String userId = this.userToken.decodeUserId();
        BooleanResponse response = (BooleanResponse) factory.getRequest("controlplane.user.link").
            addConnRequestPropertyParam("Authorization", "Multi " + userToken.toString() + " " + providerAccessToken.getToken())
            .withUrlParam("schemeAndHostname", schemeAndHostname)
            .withUrlParam("id", userId)
            .setReturnClass(BooleanResponse.class)
            .fetchSync();

        refreshUserToken();
        throwExceptionIfFailed(response);
    }

    /**
     * Local only: no request is sent, affiliate becomes null rather than the initial empty string,
     * and the cached application token stays.
     */
    public void logout() {
        userToken = null;
        affiliate = null;
        DataFetcherX.clearCookies();
        notifyLogout();
    }

    public void notifyLogout() {
        if (changeListener != null) {
            changeListener.onLogout();
        }
    }

    /**
     * Passes the current token, which is null after logout.
     */
    public void notifyTokenChanged() {
        if (changeListener != null) {
            changeListener.onChange(userToken);
        }
    }

    public boolean isLoggedIn() {
        return userToken != null;
    }

    /**
     * Returns the parsed reply as is, without refreshing the token or checking for failure.
     */
    public UserFeatureResponse getFeatures() throws Exception {
        getApplicationToken();
        String userId = userToken.decodeUserId();

        LogHelper.d(TAG, "featurecheck");

        return (UserFeatureResponse) factory.getRequest("controlplane.user.feature.entitlements")
                .addConnRequestPropertyParam("Authorization", userToken.toString())
                .withUrlParam("schemeAndHostname", schemeAndHostname)
                .setReturnClass(UserFeatureResponse.class)
                .withUrlParam("id", userId)
                .fetchSync();
    }

    public String getAffiliate() {
        return affiliate;
    }

    protected DataRequestFactory getFactory() {
        return factory;
    }
}
