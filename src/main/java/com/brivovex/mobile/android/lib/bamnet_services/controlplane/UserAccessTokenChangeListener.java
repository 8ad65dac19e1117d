package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/**
 * Told when the user access token changes or the user logs out; gives back a kept token.
 */
public interface UserAccessTokenChangeListener {

    UserAccessToken retrieve();

    void onChange(UserAccessToken userToken);

    void onLogout();
}
