package com.zenravel.client.android.mobyk.object.action.instruction.view;

import com.zenravel.client.android.mobyk.object.action.instruction.math.IMathOperation;
import com.zenravel.client.android.mobyk.services.action.ActionFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One axis of a move/resize: the offset is added to the current value ("relative") or replaces it
 * ("absolute").
 * JSON: {"type": "absolute" | "relative", "offset": {math operation, see IMathOperation}}.
 */
public class TranslationVo {

    public enum TranslateType {
        ABSOLUTE,
        RELATIVE
    }

    private final TranslateType mType;
    private final IMathOperation mOffset;

    public TranslationVo(JSONObject json) throws JSONException {
        mType = "absolute".equals(json.getString("type")) ? TranslateType.ABSOLUTE : TranslateType.RELATIVE;
        mOffset = ActionFactory.generateMathOperation(json.getJSONObject("offset"));
    }

    public TranslateType getType() {
        return mType;
    }

    public IMathOperation getOffset() {
        return mOffset;
    }
}
