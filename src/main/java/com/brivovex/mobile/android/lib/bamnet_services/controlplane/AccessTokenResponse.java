package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/**
 * Answer of the access token request.
 */
public class AccessTokenResponse {
    String access_token;
}
