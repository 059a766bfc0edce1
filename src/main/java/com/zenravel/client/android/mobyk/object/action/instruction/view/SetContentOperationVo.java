package com.zenravel.client.android.mobyk.object.action.instruction.view;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the content of each selected element from a content path. "property" is "$label" for the
 * label, anything else (default "$value") for the value.
 * JSON: {"operation": "core.view.setContent", "valuePath": {content path}, "property": "$value" | "$label"}.
 */
public class SetContentOperationVo implements IViewOperation {

    private final ViewOperationTypeEnum mOperationType;
    private final ContentPathVo mValuePath;
    private final ElementContentTypeEnum mProperty;

    public SetContentOperationVo(JSONObject json) throws JSONException {
        mOperationType = ViewOperationTypeEnum.getOperationType(json.getString("operation"));
        mValuePath = new ContentPathVo(json.getJSONObject("valuePath"));
        if ("$label".equals(json.optString("property"))) {
            mProperty = ElementContentTypeEnum.LABEL;
        } else {
            mProperty = ElementContentTypeEnum.VALUE;
        }
    }

    @Override
    public ViewOperationTypeEnum getOperationType() {
        return mOperationType;
    }

    @Override
    public String getViewOperationType() {
        return mOperationType.getValue2();
    }

    public ContentPathVo getValuePath() {
        return mValuePath;
    }

    public ElementContentTypeEnum getProperty() {
        return mProperty;
    }
}
