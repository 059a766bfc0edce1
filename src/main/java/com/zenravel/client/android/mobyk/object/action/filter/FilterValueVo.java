package com.zenravel.client.android.mobyk.object.action.filter;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One operand of a filter. It is either a static "value", already final, or a "valuePath" content
 * path (with an optional "radiusPath" for an "around" filter) that the request resolves before it
 * is sent into the translated value and radius.
 * JSON: {"type": 0, "value": v} or {"type": 1, "valuePath": {...}, "radiusPath": {...}};
 * "type" only tells the two forms apart for readers, the keys present decide.
 */
public class FilterValueVo {

    private ContentPathVo valuePath;
    private ContentPathVo radiusPath;

    private Object translatedValue;
    private Object translatedRadius;

    /**
     * An operand set in code through setTranslatedValue.
     */
    public FilterValueVo() {
    }

    public FilterValueVo(JSONObject json) throws JSONException {
        if (!json.isNull("valuePath")) {
            valuePath = new ContentPathVo(json.getJSONObject("valuePath"));
        } else if (!json.isNull("value")) {
            translatedValue = json.get("value");
        }
        if (!json.isNull("radiusPath")) {
            radiusPath = new ContentPathVo(json.getJSONObject("radiusPath"));
        }
    }

    public ContentPathVo getValuePath() {
        return valuePath;
    }

    public ContentPathVo getRadiusPath() {
        return radiusPath;
    }

    public Object getTranslatedValue() {
        return translatedValue;
    }

    public void setTranslatedValue(Object translatedValue) {
        this.translatedValue = translatedValue;
    }

    public Object getTranslatedRadius() {
        return translatedRadius;
    }

    public void setTranslatedRadius(Object translatedRadius) {
        this.translatedRadius = translatedRadius;
    }
}
