package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/**
 * A feature in the user's entitlements.
 */
public class Feature {
    String name;

    public String getName() {
        return name;
    }
}
