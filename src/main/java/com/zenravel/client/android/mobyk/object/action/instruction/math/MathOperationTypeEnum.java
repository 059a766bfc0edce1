package com.zenravel.client.android.mobyk.object.action.instruction.math;

/**
 * Type of a math operation, read from its "operation" key.
 */
public enum MathOperationTypeEnum {

    NONE(""),
    FORMULA("formula"),
    NUMBER("number");

    private final String value;

    MathOperationTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown or null input falls back to NONE.
     */
    public static MathOperationTypeEnum getOperationType(String operationValue) {
        for (MathOperationTypeEnum type : MathOperationTypeEnum.values()) {
            if (type.getValue().equals(operationValue)) {
                return type;
            }
        }
        return NONE;
    }
}
