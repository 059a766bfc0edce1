package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * Multi-line input field. It has a model but no view of its own.
 */
public class TextAreaElementVo extends InputFieldElementVo {

    public TextAreaElementVo(JSONObject element) throws MobyKException {
        super(element);
    }

    @Override
    public ElementType getType() {
        return ElementType.TEXT_AREA;
    }
}
