/*
 * Holds the features a user is entitled to and checks whether one application feature is among
 * them. The list comes from Gson's "feature" array or from setFeatures, and the check matches
 * names after adding a fixed prefix.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This object represents the feature entitlements of the user.
 *
 */

public class UserFeatureResponse {
    public static final String FEATUREPREFIX = "hbo-ent.";

    private static final String TAG = "UserFeatureResponse";

	@SerializedName("feature")
    List<Feature> featureList;
	
    public void setFeatures(List<Feature> featureList) {
    	this.featureList = featureList;
    }

    public List<Feature> getFeatures() {
        return featureList;
    }

    public boolean isHBOPrimeTimeEntitled(String appFeature) {
        // For example, "abc" is looked up as "hbo-ent.abc", and the match is exact and
        // case-sensitive.
        String feature = FEATUREPREFIX + appFeature;
        for (Feature f : featureList) {
            if (feature.equals(f.getName())) {
                LogHelper.d(TAG, "featurechecking:accepted:" + f.getName());
                return true;
            }
        }
        return false;
    }    
}
