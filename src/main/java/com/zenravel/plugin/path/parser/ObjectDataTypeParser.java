package com.zenravel.plugin.path.parser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fallback for plain values: a segment reads a key of a Map or of a JSONObject (JSON null gives
 * null). Any other value has no segment and gives null.
 */
public class ObjectDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof Map) {
            return ((Map) source).get(path);
        } else if (source instanceof JSONObject) {
            Object value = ((JSONObject) source).opt(path);
            return value == JSONObject.NULL ? null : value;
        }
        return null;
    }
}
