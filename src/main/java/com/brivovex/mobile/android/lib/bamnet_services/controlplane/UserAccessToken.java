package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**  A wrapper around an access token

 * This is meant to be a convenient wrapper around a
 * user access token.  It can handle decoding the values provided by
 * the token.  It provides a convenient wrapper that allows this
 * to be easily stored and retrieved.
 *
 */
public class UserAccessToken {

    private static final Gson gson = new Gson();
    private final String token;

    /**
     * Construct the user access token wrapper.  Takes the
     * user access token as a parameter.
     *
     * @param token the token to be stored.
     */
    public UserAccessToken(String token){
        // Null and empty tokens are rejected here, so the decode methods can split the token
        // without a null check.
        if (token == null || "".equals(token)) {
            throw new RuntimeException("access token cannot be empty or null");
        }
        this.token = token;
    }

    /**
     * Gets the access token as a string
     *
     * @return the token as a string
     */
    public String toString() {
        return token;
    }

    /**
     * Decodes the access token and marshalls the user data object.
     * This object has fields that describe the user being authenticated
     * along with their profile and parental control preferences.
     *
     * @return a UserData object
     */
    public UserData decodeUserData() {
        return decodeUserData(UserData.class);
    }

    public <T extends UserData> T decodeUserData(Class<T> userDataType) {
        // The payload is the second dot-separated segment; "a.b.c" yields "b". A token with no dot
        // has no index 1 and throws ArrayIndexOutOfBoundsException.
        String userData = token.split("\\.")[1];
        // Malformed Base64 makes Android's Base64.decode throw IllegalArgumentException, which is
        // not caught here.
        byte[] data = Base64.decode(userData.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
        T userDataObj = null;
        try {
            String payload = new String(data, "UTF-8");
            userDataObj = gson.fromJson(payload, userDataType);
        } catch (UnsupportedEncodingException e) {
            //shouldn't ever get here
            e.printStackTrace();
        }
        // Stays null only if UTF-8 were unsupported; Gson parse errors propagate instead.
        return userDataObj;
    }

    /**
     * Decodes the access token and marshalls the user data object.
     * This object has fields that describe the user being authenticated
     * along with their profile and parental control preferences. Return only
     * decoded user id.
     *
     * @return a user id string
     */
    public String decodeUserId() {
        // Decodes the whole payload on every call; nothing is cached.
        return decodeUserData().getUserid();
    }
}
