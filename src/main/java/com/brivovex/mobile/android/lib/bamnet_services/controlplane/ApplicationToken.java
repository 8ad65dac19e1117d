package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/**
 * The application's access token; its text is sent as the Authorization header.
 */
public class ApplicationToken {

    private final String accessToken;

    public ApplicationToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return accessToken;
    }
}
