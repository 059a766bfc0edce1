package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * Date picker row. It has a model but no view of its own.
 */
public class DatePickerElementVo extends AbstractAccessoryRowFormElementVo {

    public DatePickerElementVo(JSONObject element) throws MobyKException {
        super(element);
    }

    @Override
    public ElementType getType() {
        return ElementType.DATE_PICKER;
    }
}
