package com.zenravel.client.android.mobyk.object.action.instruction.view;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restores the listed properties of each selected element from its ElementVo.
 * JSON: {"operation": "core.view.resetElement", "properties": ["$bg", "rect/x", "rect/y",
 * "rect/width", "rect/height", "font/face", "font/size", "font/color", "$value", "$label",
 * "visible"...]}.
 */
public class SetResetElementOperationVo implements IViewOperation {

    private final ViewOperationTypeEnum mOperationType;
    private final List<String> mProperties;

    public SetResetElementOperationVo(JSONObject json) throws JSONException {
        mOperationType = ViewOperationTypeEnum.getOperationType(json.getString("operation"));
        mProperties = new ArrayList<String>();
        JSONArray properties = json.getJSONArray("properties");
        for (int i = 0; i < properties.length(); i++) {
            mProperties.add(properties.getString(i));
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

    public List<String> getProperties() {
        return mProperties;
    }
}
