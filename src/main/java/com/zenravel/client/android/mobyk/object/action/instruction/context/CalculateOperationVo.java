package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.client.android.mobyk.object.action.instruction.math.IMathOperation;
import com.zenravel.client.android.mobyk.object.action.instruction.math.MathOperationFormulaVo;
import com.zenravel.client.android.mobyk.object.action.instruction.math.MathOperationNumberVo;
import com.zenravel.client.android.mobyk.services.action.ActionFactory;
import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.ContextOperationType;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context operation whose value is the result of a math operation (a formula or a number path).
 * JSON: {"operation": "<type>", "math": {math operation, see IMathOperation}}.
 */
public class CalculateOperationVo implements IContextOperation {

    protected final ContextOperationType mOperationType;
    protected final IMathOperation mMathOperation;

    public CalculateOperationVo(JSONObject json) throws JSONException {
        mOperationType = ContextOperationType.getObjectType(json.getString("operation"));
        mMathOperation = ActionFactory.generateMathOperation(json.getJSONObject("math"));
    }

    @Override
    public ContextOperationType getOperationType() {
        return mOperationType;
    }

    /**
     * A formula is evaluated with each variable path read as a float; a number is read through its
     * math path. An unknown math operation gives null.
     */
    @Override
    public Object getValue(PathParser pathParser) {
        if (mMathOperation == null) {
            return null;
        }
        switch (mMathOperation.getOperationType()) {
            case FORMULA:
                MathOperationFormulaVo formula = (MathOperationFormulaVo) mMathOperation;
                Map<String, Float> valuesMap = new HashMap<String, Float>();
                for (String pathVar : formula.getVariablesPath().keySet()) {
                    valuesMap.put(pathVar, pathParser.parseFloat(formula.getVariablesPath().get(pathVar)));
                }
                return OperationUtils.executeFormula(formula.getFormulaPattern(), valuesMap);
            case NUMBER:
                return pathParser.parseMathPath(((MathOperationNumberVo) mMathOperation).getValue());
            default:
                return null;
        }
    }
}
