/*
 * Gson adapter that reads a value field, sent either as one string or as an array, into a
 * ValueList of strings, and always writes the list back as an array.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.gson;

import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.ValueList;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The service sends a lone value as a string and several as an array; both become a list. The
 * list is sent as an array.
 */
public class ValueListTypeAdapter implements JsonSerializer<ValueList>, JsonDeserializer<ValueList> {

    @Override
    public ValueList deserialize(JsonElement elem, Type type, JsonDeserializationContext context) throws JsonParseException {
        ValueList list = new ValueList();
        if (elem.isJsonArray()) {
            for (JsonElement e : elem.getAsJsonArray()) {
                // JSON null elements are kept as null entries, so positions stay the same. A
                // number element becomes its text, so 5 gives "5".
                list.add(e.isJsonNull() ? null : e.getAsString());
            }
        } else if (elem.isJsonPrimitive()) {
            list.add(elem.getAsString());
        }
        // A JSON object matches neither branch and gives an empty list.
        return list;
    }

    @Override
    public JsonElement serialize(ValueList list, Type type, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (String value : list) {
            // A null entry is added as a JSON null element.
            array.add(value == null ? null : new JsonPrimitive(value));
        }
        return array;
    }
}
