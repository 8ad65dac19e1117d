/*
 * Keeps the user token in SharedPreferences under one key: onChange writes it synchronously with
 * commit and ignores null, so a stored token survives; retrieve rebuilds the token or returns
 * null, and onLogout removes it.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

import android.content.SharedPreferences;

public class PersistUserTokenChangeListener implements UserAccessTokenChangeListener {
    private SharedPreferences preferences;
    public static final String KEY = "USER_TOKEN";

    public PersistUserTokenChangeListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public UserAccessToken retrieve() {
        String userToken = preferences.getString(KEY, null);
        return userToken != null ? new UserAccessToken(userToken) : null;
    }

    @Override
    public void onChange(UserAccessToken userToken) {
        if (userToken != null) {
            preferences.edit().putString(KEY, userToken.toString()).commit();
        }
    }

    @Override
    public void onLogout() {
        preferences.edit().remove(KEY).commit();
    }
}
