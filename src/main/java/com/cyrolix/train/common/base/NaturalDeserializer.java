package com.cyrolix.train.common.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson deserializer that turns JSON into plain Java values: objects into Maps (keys in the order
 * they arrive), arrays into Lists, whole numbers into Long (Double when they have a fraction or
 * do not fit), and strings and booleans as they are. Registered for Map.class so that an untyped
 * Map is read with natural values instead of Gson's default (every number a Double).
 */
public class NaturalDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        } else if (json.isJsonPrimitive()) {
            return handlePrimitive(json.getAsJsonPrimitive());
        } else if (json.isJsonArray()) {
            return handleArray(json.getAsJsonArray(), context);
        } else {
            return handleObject(json.getAsJsonObject(), context);
        }
    }

    private Object handlePrimitive(JsonPrimitive json) {
        if (json.isBoolean()) {
            return json.getAsBoolean();
        } else if (json.isString()) {
            return json.getAsString();
        }
        String text = json.getAsString();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return json.getAsDouble();
        }
    }

    private List<Object> handleArray(JsonArray json, JsonDeserializationContext context) {
        List<Object> list = new ArrayList<>(json.size());
        for (JsonElement element : json) {
            list.add(deserialize(element, Object.class, context));
        }
        return list;
    }

    private Map<String, Object> handleObject(JsonObject json, JsonDeserializationContext context) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            map.put(entry.getKey(), deserialize(entry.getValue(), Object.class, context));
        }
        return map;
    }
}
