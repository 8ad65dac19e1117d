package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/**
 * Body of the password update request.
 */
public class UpdatePasswordRequest {
    String password;

    public UpdatePasswordRequest(String password) {
        this.password = password;
    }
}
