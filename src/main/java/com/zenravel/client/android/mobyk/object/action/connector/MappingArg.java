package com.zenravel.client.android.mobyk.object.action.connector;

import com.zenravel.client.android.mobyk.object.action.filter.FilterValueVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named argument passed to a connector; its value is resolved like a filter operand.
 * JSON: {"argument": "filter", "value": {FilterValueVo}}.
 */
public class MappingArg {

    private final String argument;
    private final FilterValueVo valueArgument;

    public MappingArg(String argument, FilterValueVo valueArgument) {
        this.argument = argument;
        this.valueArgument = valueArgument;
    }

    public MappingArg(JSONObject json) throws JSONException {
        this(json.getString("argument"), new FilterValueVo(json.getJSONObject("value")));
    }

    public String getArgument() {
        return argument;
    }

    public FilterValueVo getValueArgument() {
        return valueArgument;
    }
}
