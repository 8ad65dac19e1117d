package com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile;

/**
 * The profile as the profile requests send and answer it: {"profile":{...}}.
 */
public class ProfileWrapper {
    public Profile profile;

    public ProfileWrapper() {
    }

    public ProfileWrapper(Profile profile) {
        this.profile = profile;
    }
}
