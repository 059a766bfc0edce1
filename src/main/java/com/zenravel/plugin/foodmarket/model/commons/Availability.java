/*
 * Wraps one availability entry, a label and an integer value, read from JSON and written back with
 * the same two keys. As an AbstractEntity it exposes fields by numeric field id and uses the value
 * as its uid.
 */
package com.zenravel.plugin.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.model.AbstractEntity;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Availability extends AbstractEntity {

    @SerializedName("label")
    private String label;

    public String getLabel() {
        return label;
    }

    @SerializedName("value")
    private int value;

    public int getValue() {
        return value;
    }

    public Availability(JSONObject obj) {
        if (obj == null) {
            // A null object leaves label null and value 0.
            return;
        }
        label = obj.optString("label");
        value = obj.optInt("value");
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("label", label);
            jsonObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        // Field ids are looked up through ParserHelper for each call and compared in turn. An id
        // that matches none of them returns an empty string.
        if (ParserHelper.getFieldForSettings("order_availibility_id") == fieldId) {
            return getUid();
        } else if (ParserHelper.getFieldForSettings("order_availibility_label") == fieldId) {
            // Colons become "H", so a label "12:30" is returned as "12H30".
            return label.replace(":", "H");
        } else if (ParserHelper.getFieldForSettings("order_availibility_value") == fieldId) {
            return value;
        }
        return "";
    }

    @Override
    public String getUid() {
        return String.valueOf(value);
    }

    @Override
    public String getTitle() {
        return label;
    }
}
