package com.alibaba.fastjson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for fastjson's JSONObject, over a Gson JsonObject.
 */
public class JSONObject extends JSON {
    private final JsonObject json;

    public JSONObject() {
        this(new JsonObject());
    }

    JSONObject(JsonObject json) {
        this.json = json;
    }

    public Object put(String key, Object value) {
        json.add(key, value instanceof JSONObject ? ((JSONObject) value).json : GSON.toJsonTree(value));
        // Always returns null here, unlike fastjson, whose put returns the value previously stored
        // under the key.
        return null;
    }

    public JSONObject getJSONObject(String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonObject() ? new JSONObject(element.getAsJsonObject()) : null;
    }

    public String getString(String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
