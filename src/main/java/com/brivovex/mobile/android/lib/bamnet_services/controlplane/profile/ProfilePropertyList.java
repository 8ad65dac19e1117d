package com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile;

import java.util.ArrayList;

/**
 * The properties of a profile.
 */
public class ProfilePropertyList extends ArrayList<ProfileProperty> {

    public ProfilePropertyList() {
    }

    /**
     * A copy of each property of the other list; a null list gives an empty one.
     */
    public ProfilePropertyList(ProfilePropertyList other) {
        if (other != null) {
            for (ProfileProperty property : other) {
                add(new ProfileProperty(property));
            }
        }
    }
}
