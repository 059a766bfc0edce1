package com.zenravel.client.android.mobyk.object.action.instruction.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes the display of the body module; it takes no selector and no other key.
 * JSON: {"operation": "core.view.refreshDisplay"}.
 */
public class RefreshDisplayOperationVo implements IViewOperation {

    private final ViewOperationTypeEnum mOperationType;

    public RefreshDisplayOperationVo(JSONObject json) throws JSONException {
        mOperationType = ViewOperationTypeEnum.getOperationType(json.getString("operation"));
    }

    @Override
    public ViewOperationTypeEnum getOperationType() {
        return mOperationType;
    }

    @Override
    public String getViewOperationType() {
        return mOperationType.getValue2();
    }
}
