package com.zenravel.client.android.mobyk.object.action.instruction.selector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selects the elements carrying any of the tags (or, inverse, those carrying none).
 * JSON: {"type": "byTag", "containerPath": "<path of the module>", "tags": ["<tag>"...],
 * "inverse": false (optional)}.
 */
public class SelectorByTagVo implements ISelector {

    private final String mPathContainer;
    private final List<String> mTags;
    private boolean mInverse;

    public SelectorByTagVo(JSONObject json) throws JSONException {
        mPathContainer = json.getString("containerPath");
        mTags = new ArrayList<String>();
        JSONArray tags = json.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            mTags.add(tags.getString(i));
        }
        if (json.has("inverse")) {
            mInverse = json.getBoolean("inverse");
        }
    }

    @Override
    public SelectorTypeEnum getSelectorType() {
        return SelectorTypeEnum.TAG;
    }

    @Override
    public String getPathContainer() {
        return mPathContainer;
    }

    public List<String> getTags() {
        return mTags;
    }

    public boolean isInverse() {
        return mInverse;
    }
}
