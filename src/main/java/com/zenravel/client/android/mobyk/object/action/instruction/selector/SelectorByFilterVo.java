package com.zenravel.client.android.mobyk.object.action.instruction.selector;

import com.zenravel.plugin.condition.model.ConditionVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selects the elements for which the condition is true, each element being the relative accessor
 * ("./...") while the condition is evaluated.
 * JSON: {"type": "byFilter", "containerPath": "<path of the module>", "condition": {condition}}.
 */
public class SelectorByFilterVo implements ISelector {

    private final String mPathContainer;
    private final ConditionVo mCondition;

    public SelectorByFilterVo(JSONObject json) throws JSONException {
        mPathContainer = json.getString("containerPath");
        mCondition = new ConditionVo(json.getJSONObject("condition"));
    }

    @Override
    public SelectorTypeEnum getSelectorType() {
        return SelectorTypeEnum.FILTER;
    }

    @Override
    public String getPathContainer() {
        return mPathContainer;
    }

    public ConditionVo getCondition() {
        return mCondition;
    }
}
