/*
 * Turns a JSON response into a UserFeatureResponse by walking a fixed chain of nested objects down
 * to a feature array. That array is handed to the shared Gson instance as a list of Feature. If a
 * checked level is not an object, or the final "feature" value is not an array, the returned
 * response keeps a null feature list.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.gson;

import com.brivovex.mobile.android.lib.bamnet_services.controlplane.Feature;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.UserFeatureResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.gson.GsonFactory;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 *  This JSON marshaller converts the JSON response from the tve auth service into the
 *  user feature object.
 *
 */

public class UserFeatureAdapter implements JsonDeserializer<UserFeatureResponse> {
    private static final String TAG = "UserFeatureAdapter";
    @Override
    public UserFeatureResponse deserialize(JsonElement elem, Type type, JsonDeserializationContext context) throws JsonParseException {
        UserFeatureResponse response = new UserFeatureResponse();

        // The anonymous TypeToken subclass keeps the generic List<Feature> type, which Gson needs
        // to build Feature elements instead of plain maps.
        Type collectionType = new TypeToken<List<Feature>>() {
        }.getType();

        if (elem.isJsonObject()) {
            JsonElement interElem = elem.getAsJsonObject().get("userFeatures");
            if (interElem.getAsJsonObject().get("userFeatureContextMappings").isJsonObject()) {
                interElem = interElem.getAsJsonObject().get("userFeatureContextMappings");
                if (interElem.getAsJsonObject().get("userFeatureContextMapping").isJsonObject()) {

                    interElem = interElem.getAsJsonObject().get("userFeatureContextMapping");
                    if (interElem.getAsJsonObject().get("features").isJsonObject()) {

                        interElem = interElem.getAsJsonObject().get("features");
                        interElem = interElem.getAsJsonObject().get("feature");

                        // A single feature sent as an object rather than an array is not
                        // converted, so the list stays null.
                        if(interElem.isJsonArray()) {
                            JsonArray array = interElem.getAsJsonArray();
                            List<Feature> featureList = GsonFactory.getInstance().fromJson(array, collectionType);
                            response.setFeatures(featureList);
                            LogHelper.d(TAG, "featurechecking:found features:" + response.getFeatures().size());
                        }
                    }
                }
            }
        }

        // Returned in every case, and when the path did not match, getFeatures() gives null.
        return response;
    }
}
