package com.zenravel.client.android.mobyk.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Null-safe readers over org.json objects. The map readers flatten nested objects into "a/b"
 * keys: {"views": {"footer": "X"}} gives "views/footer" -> "X".
 */
public class JsonUtil {

    private static final String SEPARATOR = "/";

    /**
     * Returns the object under key, or null when json is null or the value is not an object.
     */
    public static JSONObject getItem(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        return json.optJSONObject(key);
    }

    /**
     * Returns the value under key as a string, or null when json is null or the key is absent or
     * JSON null.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /**
     * Returns the value under key as an int, or 0 when json is null or the value is absent or not
     * a number.
     */
    public static int getInt(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        return json.optInt(key);
    }

    /**
     * Flattens json into string values keyed by path. A null json gives an empty map.
     */
    public static Map<String, String> getMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : getMapObject(json).entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return map;
    }

    /**
     * Flattens json keeping the leaf values with their JSON type (String, Integer, Long, Double,
     * Boolean, JSONArray). JSON null gives a null value. A null json gives an empty map.
     */
    public static Map<String, Object> getMapObject(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        flatten(json, null, map);
        return map;
    }

    private static void flatten(JSONObject json, String prefix, Map<String, Object> map) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String path = prefix == null ? key : prefix + SEPARATOR + key;
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                flatten((JSONObject) value, path, map);
            } else if (value == null || JSONObject.NULL.equals(value)) {
                map.put(path, null);
            } else {
                map.put(path, value);
            }
        }
    }
}
