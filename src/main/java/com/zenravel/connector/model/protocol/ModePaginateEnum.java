package com.zenravel.connector.model.protocol;

/**
 * How a search connector pages: by item offset or by page number.
 */
public enum ModePaginateEnum {
    OFFSET("offset"),
    PAGE("page");

    private final String value;

    ModePaginateEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive; null is no mode.
     */
    public boolean is(String mode) {
        return value.equalsIgnoreCase(mode);
    }
}
