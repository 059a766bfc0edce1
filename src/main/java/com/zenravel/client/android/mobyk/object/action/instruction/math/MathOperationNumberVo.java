package com.zenravel.client.android.mobyk.object.action.instruction.math;

import com.zenravel.client.android.mobyk.object.MathPathVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single number read from a math path.
 * JSON: {"operation": "number", "value": "<math path>"}.
 */
public class MathOperationNumberVo implements IMathOperation {

    private final MathPathVo mValue;

    public MathOperationNumberVo(JSONObject json) throws JSONException {
        mValue = new MathPathVo(json.getString("value"));
    }

    @Override
    public MathOperationTypeEnum getOperationType() {
        return MathOperationTypeEnum.NUMBER;
    }

    public MathPathVo getValue() {
        return mValue;
    }
}
