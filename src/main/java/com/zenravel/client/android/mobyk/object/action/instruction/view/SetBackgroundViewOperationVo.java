package com.zenravel.client.android.mobyk.object.action.instruction.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws the background of a module view, given by "containerPath", with the keys of
 * SetBackgroundOperationVo ("alphaPath" is not used here).
 * JSON: {"operation": "core.view.setBackgroundView", "containerPath": "<path of the module>",
 * "bgType": ..., "colorPath" | "skinPath" | "bgShade": ...}.
 */
public class SetBackgroundViewOperationVo extends SetBackgroundOperationVo {

    private final String mContainerPath;

    public SetBackgroundViewOperationVo(JSONObject json) throws JSONException {
        super(json);
        mContainerPath = json.getString("containerPath");
    }

    public String getContainerPath() {
        return mContainerPath;
    }
}
