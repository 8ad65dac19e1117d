package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/**
 * Answer of the primary email request: the email's id.
 */
public class PrimaryEmailResponse extends BooleanResponse {
    Email email;

    class Email {
        String id;
    }
}
