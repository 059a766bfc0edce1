package com.zenravel.client.android.mobyk.object.action.collect;

import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form entry sent to an entity or user field: the value read from its elements goes to the
 * field fieldId. An item built in code (field id 0) sends the keys of a Map value as they are.
 * JSON: {"fieldId": 12, "elementsUid": ["uid", ...]}.
 */
public class CollectMappingItemVo extends FormActionVo {

    private int fieldId;

    public CollectMappingItemVo() {
    }

    public CollectMappingItemVo(JSONObject json) throws JSONException {
        super(json);
        fieldId = json.getInt("fieldId");
    }

    public int getFieldId() {
        return fieldId;
    }
}
