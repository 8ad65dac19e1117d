package com.brivovex.mobile.android.lib.bamnet_services.identity;

/**
 * A kind of identity (see BasicIdentityType).
 */
public interface IdentityType {
}
