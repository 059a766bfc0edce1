/*
 * Parses a removeTags view operation in the same way as putTags: the "operation" string picks the
 * enum constant, and the strings of the required "values" array become the tag list, in array
 * order.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.view;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes the tags from each selected element.
 * JSON: {"operation": "core.view.removeTags", "values": ["<tag>"...]}.
 */
public class RemoveTagsOperationVo implements IViewOperation {

    private final ViewOperationTypeEnum mOperationType;
    private final List<String> mValues;

    public RemoveTagsOperationVo(JSONObject json) throws JSONException {
        mOperationType = ViewOperationTypeEnum.getOperationType(json.getString("operation"));
        mValues = new ArrayList<String>();
        // A missing or non-array "values" key makes getJSONArray throw JSONException out of the
        // constructor, so the instruction cannot be built without it.
        JSONArray values = json.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            mValues.add(values.getString(i));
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

    public List<String> getValues() {
        // Returns the field's own list, not a copy, so a caller that changes it changes this
        // operation.
        return mValues;
    }
}
