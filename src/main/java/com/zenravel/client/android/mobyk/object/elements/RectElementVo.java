package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * A plain rectangle: background and border only. Not final, views derive variants from it.
 */
public class RectElementVo extends ElementVo {

    public RectElementVo(JSONObject element) throws MobyKException {
        super(element);
    }

    @Override
    public ElementType getType() {
        return ElementType.RECT;
    }
}
