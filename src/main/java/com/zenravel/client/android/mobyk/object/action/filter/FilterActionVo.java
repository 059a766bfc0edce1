package com.zenravel.client.android.mobyk.object.action.filter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A filter of an entity request: the entity field compared, the operator code (see Operator) and
 * one or two operands.
 * JSON, wrapped or not: {"filter": {"fieldEntity": "#12" | "field": 12, "operator": 3,
 * "value": {FilterValueVo}, "value2": {FilterValueVo} (optional)}}.
 */
public class FilterActionVo {

    private String fieldEntity;
    private int ope;
    private FilterValueVo value1;
    private FilterValueVo value2;

    public FilterActionVo(JSONObject json) throws JSONException {
        if (json.has("filter")) {
            json = json.getJSONObject("filter");
        }
        // As in SortActionVo, a numeric field id becomes "#<id>".
        if (json.has("fieldEntity")) {
            fieldEntity = json.getString("fieldEntity");
        } else {
            fieldEntity = "#" + json.getInt("field");
        }
        ope = json.getInt("operator");
        if (!json.isNull("value")) {
            value1 = new FilterValueVo(json.getJSONObject("value"));
        }
        if (!json.isNull("value2")) {
            value2 = new FilterValueVo(json.getJSONObject("value2"));
        }
    }

    public String getFieldEntity() {
        return fieldEntity;
    }

    public int getOpe() {
        return ope;
    }

    public FilterValueVo getValue1() {
        return value1;
    }

    public FilterValueVo getValue2() {
        return value2;
    }
}
