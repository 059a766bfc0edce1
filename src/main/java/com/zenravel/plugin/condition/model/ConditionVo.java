package com.zenravel.plugin.condition.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Condition of a script block: a logic pattern over numbered expressions, e.g.
 * "ET(expr_1,OU(expr_2,!expr_3))" (ET/AND, OU/OR, ! for not; expr_N is the Nth expression,
 * counted from 1).
 * JSON: {"label": "..." (optional), "logicPattern": "...", "expressions": [{ExpressionVo}, ...]}
 */
public class ConditionVo {

    private final String label;
    private final String logicPattern;
    private final List<ExpressionVo> expressions = new ArrayList<ExpressionVo>();

    public ConditionVo(JSONObject json) throws JSONException {
        label = json.isNull("label") ? null : json.getString("label");
        logicPattern = json.getString("logicPattern");
        JSONArray array = json.optJSONArray("expressions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                expressions.add(new ExpressionVo(array.getJSONObject(i)));
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public String getLogicPattern() {
        return logicPattern;
    }

    public List<ExpressionVo> getExpressions() {
        return expressions;
    }
}
