/*
 * Gson adapter for a profile's property field, which may arrive as one object or as an array;
 * either way it yields a ProfilePropertyList and writes it back as an array. Each element is
 * passed through the context, so whatever Gson rules apply to ProfileProperty also apply here.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.gson;

import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.ProfileProperty;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.ProfilePropertyList;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The service sends a lone property as an object and several as an array; both become a list.
 * The list is sent as an array.
 */
public class ProfilePropertyListTypeAdapter implements JsonSerializer<ProfilePropertyList>, JsonDeserializer<ProfilePropertyList> {

    @Override
    public ProfilePropertyList deserialize(JsonElement elem, Type type, JsonDeserializationContext context) throws JsonParseException {
        ProfilePropertyList list = new ProfilePropertyList();
        if (elem.isJsonArray()) {
            for (JsonElement e : elem.getAsJsonArray()) {
                list.add((ProfileProperty) context.deserialize(e, ProfileProperty.class));
            }
        } else if (elem.isJsonObject()) {
            list.add((ProfileProperty) context.deserialize(elem, ProfileProperty.class));
        }
        // A primitive matches neither branch, so it gives an empty list instead of an error.
        return list;
    }

    @Override
    public JsonElement serialize(ProfilePropertyList list, Type type, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (ProfileProperty property : list) {
            // Even one property is written as a one-element array, so the output form need not
            // match the form that was read.
            array.add(context.serialize(property, ProfileProperty.class));
        }
        return array;
    }
}
