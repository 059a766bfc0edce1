package com.zenravel.client.android.mobyk.object.action.instruction.view;

import com.zenravel.plugin.condition.model.ConditionVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows or hides each selected element. A condition, when given, decides; otherwise
 * "visibilityPath" does ("true", "false" or a boolean path).
 * JSON: {"operation": "core.view.setVisibility", "condition": {condition} | "visibilityPath": "<path>"}.
 */
public class SetVisibilityOperationVo implements IViewOperation {

    private final ViewOperationTypeEnum mOperationType;
    private ConditionVo mCondition;
    private String mVisibilityPath;

    public SetVisibilityOperationVo(JSONObject json) throws JSONException {
        mOperationType = ViewOperationTypeEnum.getOperationType(json.getString("operation"));
        if (json.has("condition")) {
            mCondition = new ConditionVo(json.getJSONObject("condition"));
        } else {
            mVisibilityPath = json.getString("visibilityPath");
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

    public ConditionVo getCondition() {
        return mCondition;
    }

    public String getVisibilityPath() {
        return mVisibilityPath;
    }
}
