package com.zenravel.client.android.mobyk.object.elements;

import android.view.Gravity;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

public class LabelElementVo extends ElementVo {

    public LabelElementVo(JSONObject element) throws MobyKException {
        super(element);
    }

    @Override
    public ElementType getType() {
        return ElementType.LABEL;
    }

    /**
     * Horizontal gravity from "hAlign": "left" (default), "center" or "right".
     */
    public int getHAlign() {
        return getHorizontalGravity(elementJSON.optJSONObject(typeName));
    }

    /**
     * Shared by the text elements: maps the "hAlign" key of their properties to a Gravity.
     */
    public static int getHorizontalGravity(JSONObject properties) {
        String align = properties != null ? properties.optString("hAlign", "left") : "left";
        switch (align) {
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "right":
                return Gravity.RIGHT;
            default:
                return Gravity.LEFT;
        }
    }
}
