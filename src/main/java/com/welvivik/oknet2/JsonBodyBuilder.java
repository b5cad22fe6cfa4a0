/*
 * Collects key/value pairs into a Gson JsonObject and serializes it to compact JSON text, keeping
 * strings, numbers and booleans as JSON primitives.
 */
package com.welvivik.oknet2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * <pre>
 * 拼 JSON 请求体: new JsonBodyBuilder().put("a", a).put("b", b).build()
 * </pre>
 */
public class JsonBodyBuilder {
    private static final Gson GSON = new Gson();
    private final JsonObject json = new JsonObject();

    public JsonBodyBuilder put(String key, Object value) {
        // Null becomes an explicit JSON null; putting the same key again replaces the earlier
        // value.
        if (value == null) {
            json.add(key, null);
        } else if (value instanceof String) {
            json.addProperty(key, (String) value);
        } else if (value instanceof Number) {
            json.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            json.addProperty(key, (Boolean) value);
        } else {
            // Any other object is converted with Gson's default rules.
            json.add(key, GSON.toJsonTree(value));
        }
        return this;
    }

    public String build() {
        return json.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
