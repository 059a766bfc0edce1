/*
 * Turns a condition expression into a new IConditionOperation instance that will evaluate it. The
 * ExpressionVo form passes the expression's operator and custom class to the two-argument form.
 * That form tries reflection on the custom class first and the operator switch second. Nothing is
 * cached, and the class keeps no state besides its log tag.
 */
package com.zenravel.plugin.condition;

import android.util.Log;

import com.zenravel.client.android.mobyk.enums.Operator;
import com.zenravel.plugin.condition.model.ExpressionVo;
import com.zenravel.plugin.condition.operation.AroundOperation;
import com.zenravel.plugin.condition.operation.BetweenOperation;
import com.zenravel.plugin.condition.operation.ContainsOperation;
import com.zenravel.plugin.condition.operation.EmptyOperation;
import com.zenravel.plugin.condition.operation.EqualsOperation;
import com.zenravel.plugin.condition.operation.GreatherOrEqualThanOperation;
import com.zenravel.plugin.condition.operation.GreatherThanOperation;
import com.zenravel.plugin.condition.operation.IConditionOperation;
import com.zenravel.plugin.condition.operation.IsNullOperation;
import com.zenravel.plugin.condition.operation.LessOrEqualThanOperation;
import com.zenravel.plugin.condition.operation.LessThanOperation;
import com.zenravel.plugin.condition.operation.LikeOperation;
import com.zenravel.plugin.condition.operation.StartByOperation;

/**
 * Builds the operation that evaluates an operator. A custom class (a plugin's own
 * IConditionOperation, with a public no-arg constructor) replaces the operator's operation.
 */
public class OperationFactory {

    private static final String TAG = "OperationFactory";

    private OperationFactory() {
    }

    public static IConditionOperation makeOperation(ExpressionVo expression) {
        // The expression itself must not be null; a null operator or class inside it is handled by
        // the overload.
        return makeOperation(expression.getOperator(), expression.getCustomClass());
    }

    /**
     * @return null when neither the custom class nor the operator gives an operation
     */
    public static IConditionOperation makeOperation(Operator operator, String customClass) {
        // A non-empty custom class takes precedence, so the operator is ignored even when set. A
        // failed load returns null rather than falling back to the operator.
        if (customClass != null && !customClass.isEmpty()) {
            try {
                // This needs a public no-arg constructor. A class that is not an
                // IConditionOperation throws ClassCastException, which the catch below handles
                // like a missing class.
                return (IConditionOperation) Class.forName(customClass).getConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "[makeOperation] Failed to create " + customClass, e);
                return null;
            }
        }
        // This guard is needed because switching on a null enum throws NullPointerException.
        if (operator == null) {
            return null;
        }
        switch (operator) {
            case EQUALS:
                return new EqualsOperation();
            case GREATER_THAN:
                return new GreatherThanOperation();
            case GREATER_OR_EQUAL_THAN:
                return new GreatherOrEqualThanOperation();
            case LESS_THAN:
                return new LessThanOperation();
            case LESS_OR_EQUAL_THAN:
                return new LessOrEqualThanOperation();
            case BETWEEN:
                return new BetweenOperation();
            case LIKE:
                return new LikeOperation();
            case STARTBY:
                return new StartByOperation();
            case CONTAINS:
                return new ContainsOperation();
            case EMPTY:
                return new EmptyOperation();
            case ISNULL:
                return new IsNullOperation();
            case AROUND:
                return new AroundOperation();
            // Any Operator constant not listed above gives null.
            default:
                return null;
        }
    }
}
