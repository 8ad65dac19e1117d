package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/**
 * Answer of the user login and create requests.
 */
public class IdentityResponse extends BooleanResponse {
}
