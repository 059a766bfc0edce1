package com.zenravel.connector.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One parameter a connector sends with its HTTP call, declared in the connector's common
 * settings: {"name": "q", "type": "query" | "form" | "header", "value": "{filter}"}.
 * The value is a template whose "{argument}" parts are replaced by the call arguments; a
 * parameter whose template names a missing argument is not sent. Without "type" the parameter
 * goes to the query string.
 */
public class Parameter {

    public static final String TYPE_QUERY = "query";
    public static final String TYPE_FORM = "form";
    public static final String TYPE_HEADER = "header";

    private final String name;
    private final String type;
    private final String value;

    public Parameter(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public Parameter(JSONObject json) throws JSONException {
        this(json.getString("name"),
                json.isNull("type") ? TYPE_QUERY : json.getString("type"),
                json.isNull("value") ? null : json.getString("value"));
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
