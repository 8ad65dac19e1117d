package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/**
 * Body of the email update request: the new address for the email with this id.
 */
public class UpdateEmailRequest {
    String address;
    String id;

    public UpdateEmailRequest(String address, String id) {
        this.address = address;
        this.id = id;
    }
}
