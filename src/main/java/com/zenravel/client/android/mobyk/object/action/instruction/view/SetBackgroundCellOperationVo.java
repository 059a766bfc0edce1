package com.zenravel.client.android.mobyk.object.action.instruction.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws the cell background of the body module, with the keys of SetBackgroundOperationVo
 * ("alphaPath" is not used here).
 * JSON: {"operation": "core.view.setBackgroundCell", "bgType": ..., "colorPath" | "skinPath" | "bgShade": ...}.
 */
public class SetBackgroundCellOperationVo extends SetBackgroundOperationVo {

    public SetBackgroundCellOperationVo(JSONObject json) throws JSONException {
        super(json);
    }
}
