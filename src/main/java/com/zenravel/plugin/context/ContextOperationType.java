package com.zenravel.plugin.context;

/**
 * Operation of a context instruction. Each constant is known by two names: value, as written in
 * the instruction's "operation" key, and value2 ("context_" + the name of the MBVCoreData command
 * alias "commands/&lt;name&gt;"). Either name is accepted.
 */
public enum ContextOperationType {

    NONE("", ""),
    PUT("PUT", "context_put"),
    SET("SET", "context_set"),
    PUT_ITEM("PUT_ITEM", "context_putItem"),
    GET_ITEM("GET_ITEM", "context_getItem"),
    CREATE_ITEM("CREATE_ITEM", "context_createItem"),
    UPDATE_ITEM("UPDATE_ITEM", "context_updateItem"),
    CLEAR_ITEM("CLEAR_ITEM", "context_clearItem"),
    REQUEST("REQUEST", "context_request"),
    CALCULATE("CALCULATE", "context_calculate");

    private final String value;
    private final String value2;

    ContextOperationType(String value, String value2) {
        this.value = value;
        this.value2 = value2;
    }

    public String getValue() {
        return value;
    }

    public String getValue2() {
        return value2;
    }

    /**
     * Unknown or null input gives NONE.
     */
    public static ContextOperationType getObjectType(String operationValue) {
        for (ContextOperationType type : ContextOperationType.values()) {
            if (type.getValue().equals(operationValue) || type.getValue2().equals(operationValue)) {
                return type;
            }
        }
        return NONE;
    }
}
