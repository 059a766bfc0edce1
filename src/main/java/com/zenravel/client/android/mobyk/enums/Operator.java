package com.zenravel.client.android.mobyk.enums;

/**
 * Comparison operators of conditions, entity filters and forms, known by an int code (the
 * "operator" value of their JSON and of the search requests).
 */
public enum Operator {

    EQUALS(1),
    GREATER_THAN(2),
    GREATER_OR_EQUAL_THAN(3),
    LESS_THAN(4),
    LESS_OR_EQUAL_THAN(5),
    BETWEEN(6),
    LIKE(7),
    STARTBY(8),
    CONTAINS(9),
    EMPTY(10),
    ISNULL(11),
    AROUND(12);

    private final int value;

    Operator(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the operator of this code, or null for an unknown code
     */
    public static Operator getOperator(int value) {
        for (Operator operator : Operator.values()) {
            if (operator.value == value) {
                return operator;
            }
        }
        return null;
    }
}
