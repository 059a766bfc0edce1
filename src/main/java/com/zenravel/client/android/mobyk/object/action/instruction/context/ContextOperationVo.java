package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.context.ContextOperationType;
import com.zenravel.plugin.path.parser.PathParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain context operation (put, set...): its value is the content path "valuePath".
 * JSON: {"operation": "<type>", "valuePath": {content path}}. Without "valuePath" the value is null.
 */
public class ContextOperationVo implements IContextOperation {

    protected final ContextOperationType mOperationType;
    protected final ContentPathVo mValuePath;

    public ContextOperationVo(JSONObject json) throws JSONException {
        mOperationType = ContextOperationType.getObjectType(json.getString("operation"));
        if (json.has("valuePath")) {
            mValuePath = new ContentPathVo(json.getJSONObject("valuePath"));
        } else {
            mValuePath = null;
        }
    }

    @Override
    public ContextOperationType getOperationType() {
        return mOperationType;
    }

    @Override
    public Object getValue(PathParser pathParser) {
        return pathParser.parseContentPath(mValuePath);
    }
}
