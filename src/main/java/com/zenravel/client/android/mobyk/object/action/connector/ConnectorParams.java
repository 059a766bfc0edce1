/*
 * Holds the MappingArg list of a connector call, either taken as given or parsed from JSON.
 */
package com.zenravel.client.android.mobyk.object.action.connector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The arguments of a connector call, in order.
 * JSON: {"args": [{MappingArg}, ...]}.
 */
public class ConnectorParams {

    private final List<MappingArg> args;

    public ConnectorParams(List<MappingArg> args) {
        this.args = args;
    }

    public ConnectorParams(JSONObject json) throws JSONException {
        args = new ArrayList<>();
        // A missing or null "args" key leaves the list empty, not null; an element that is not a
        // valid MappingArg object throws JSONException.
        if (!json.isNull("args")) {
            JSONArray array = json.getJSONArray("args");
            for (int i = 0; i < array.length(); i++) {
                args.add(new MappingArg(array.getJSONObject(i)));
            }
        }
    }

    public List<MappingArg> getArgs() {
        return args;
    }
}
