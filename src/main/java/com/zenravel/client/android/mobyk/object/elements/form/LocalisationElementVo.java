/*
 * Declares the address row type, LOCALISATION. All parsing is done by the parent constructor, and
 * any MobyKException it throws passes through unchanged.
 */
package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * Address row: its value is "lat,lng", picked on a map.
 */
public class LocalisationElementVo extends AbstractAccessoryRowFormElementVo {

    public LocalisationElementVo(JSONObject element) throws MobyKException {
        super(element);
    }

    @Override
    public ElementType getType() {
        // The same type for every instance, whatever the JSON holds.
        return ElementType.LOCALISATION;
    }
}
