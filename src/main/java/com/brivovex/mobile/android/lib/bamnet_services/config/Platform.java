/*
 * Device platforms, each carrying the wire name that toString returns; parsePlatform maps a wire
 * name back, so "ftv" gives FireTV, while anything else, including the constant name "FireTV",
 * throws.
 */
package com.brivovex.mobile.android.lib.bamnet_services.config;

public enum Platform {
    Phone("android-phone"),
    Tablet("android-tablet"),
    FireTV("ftv");

    private final String platformName;

    Platform(String name) {
        this.platformName = name;
    }

    @Override
    public String toString() {
        return platformName;
    }

    public static Platform parsePlatform(String name) {
        for (Platform p : Platform.values()) {
            if (p.platformName.equals(name)) {
                return p;
            }
        }

        throw new RuntimeException(name + " is not a valid platform");
    }
}
