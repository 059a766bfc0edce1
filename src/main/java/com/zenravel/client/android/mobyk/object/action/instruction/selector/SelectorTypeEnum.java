package com.zenravel.client.android.mobyk.object.action.instruction.selector;

/**
 * Type of a selector, read from its "type" key.
 */
public enum SelectorTypeEnum {

    NONE(""),
    BY_ID("byId"),
    TAG("byTag"),
    FILTER("byFilter");

    private final String value;

    SelectorTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown or null input falls back to NONE.
     */
    public static SelectorTypeEnum getSelectorType(String selectorValue) {
        for (SelectorTypeEnum type : SelectorTypeEnum.values()) {
            if (type.getValue().equals(selectorValue)) {
                return type;
            }
        }
        return NONE;
    }
}
