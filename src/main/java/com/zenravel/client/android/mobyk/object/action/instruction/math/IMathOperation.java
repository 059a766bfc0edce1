package com.zenravel.client.android.mobyk.object.action.instruction.math;

/**
 * A number computed at run time: a formula over paths (MathOperationFormulaVo) or a single number
 * path (MathOperationNumberVo). Used by context calculations and view translations.
 */
public interface IMathOperation {

    MathOperationTypeEnum getOperationType();
}
