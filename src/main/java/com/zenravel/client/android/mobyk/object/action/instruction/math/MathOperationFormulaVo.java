package com.zenravel.client.android.mobyk.object.action.instruction.math;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A formula whose variables are read from paths, e.g. pattern "var1*2+10" with var1 read from
 * "context/count".
 * JSON: {"operation": "formula", "formula": "<pattern>", "variables": {"<name in pattern>": "<path>"}}.
 */
public class MathOperationFormulaVo implements IMathOperation {

    private final String mFormulaPattern;
    private final Map<String, String> mVariablesPath;

    public MathOperationFormulaVo(JSONObject json) throws JSONException {
        mFormulaPattern = json.getString("formula");
        mVariablesPath = new HashMap<String, String>();
        if (json.has("variables")) {
            JSONObject variables = json.getJSONObject("variables");
            Iterator<String> it = variables.keys();
            while (it.hasNext()) {
                String name = it.next();
                mVariablesPath.put(name, variables.getString(name));
            }
        }
    }

    @Override
    public MathOperationTypeEnum getOperationType() {
        return MathOperationTypeEnum.FORMULA;
    }

    public String getFormulaPattern() {
        return mFormulaPattern;
    }

    /**
     * Variable name (as written in the pattern) to its path.
     */
    public Map<String, String> getVariablesPath() {
        return mVariablesPath;
    }
}
