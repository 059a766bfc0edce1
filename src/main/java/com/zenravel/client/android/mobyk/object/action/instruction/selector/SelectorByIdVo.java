package com.zenravel.client.android.mobyk.object.action.instruction.selector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selects the elements whose uid is listed (or, inverse, those not listed).
 * JSON: {"type": "byId", "containerPath": "<path of the module>", "values": ["<element uid>"...],
 * "inverse": false (optional)}.
 */
public class SelectorByIdVo implements ISelector {

    private final String mPathContainer;
    private final List<String> mValues;
    private boolean mInverse;

    public SelectorByIdVo(JSONObject json) throws JSONException {
        mPathContainer = json.getString("containerPath");
        mValues = new ArrayList<String>();
        JSONArray values = json.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            mValues.add(values.getString(i));
        }
        if (json.has("inverse")) {
            mInverse = json.getBoolean("inverse");
        }
    }

    @Override
    public SelectorTypeEnum getSelectorType() {
        return SelectorTypeEnum.BY_ID;
    }

    @Override
    public String getPathContainer() {
        return mPathContainer;
    }

    public List<String> getValues() {
        return mValues;
    }

    public boolean isInverse() {
        return mInverse;
    }
}
