package com.zenravel.plugin.condition.model;

import com.zenravel.client.android.mobyk.enums.Operator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comparison of a condition: an operator applied to up to three operands, each a path read
 * when the condition is evaluated.
 * JSON: {"operator": &lt;int code, see Operator&gt;, "operande1": "&lt;path&gt;",
 *        "operande2": "&lt;path&gt;" (optional), "operande3": "&lt;path&gt;" (optional),
 *        "customClass": "&lt;class of an IConditionOperation&gt;" (optional, evaluated in place of the
 *        operator, which is still required)}
 */
public class ExpressionVo {

    private final Operator operator;
    private final String operande1;
    private final String operande2;
    private final String operande3;
    private final String customClass;

    public ExpressionVo(JSONObject json) throws JSONException {
        operator = Operator.getOperator(json.getInt("operator"));
        operande1 = json.isNull("operande1") ? null : json.getString("operande1");
        operande2 = json.isNull("operande2") ? null : json.getString("operande2");
        operande3 = json.isNull("operande3") ? null : json.getString("operande3");
        customClass = json.isNull("customClass") ? null : json.getString("customClass");
    }

    public Operator getOperator() {
        return operator;
    }

    public String getOperande1() {
        return operande1;
    }

    public String getOperande2() {
        return operande2;
    }

    public String getOperande3() {
        return operande3;
    }

    public String getCustomClass() {
        return customClass;
    }
}
