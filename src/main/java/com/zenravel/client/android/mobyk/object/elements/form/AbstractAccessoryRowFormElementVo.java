package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;

import org.json.JSONObject;

/**
 * Form row whose value is chosen in an accessory activity (combo box, date picker,
 * localisation).
 */
public abstract class AbstractAccessoryRowFormElementVo extends ElementVo {

    public AbstractAccessoryRowFormElementVo(JSONObject element) throws MobyKException {
        super(element);
    }
}
