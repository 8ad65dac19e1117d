package com.brivovex.mobile.android.lib.bamnet_services.identity;

/**
 * Contains types of identity that already come with base class.
 *
 */
public enum BasicIdentityType implements IdentityType {
	UNKNOWN,
	DEVICE,
	PRIMARY,
    USER,
    /**
     * CABLE's name is matched against the stored JSON "type", so renaming it breaks parsing.
     */
    CABLE
}
