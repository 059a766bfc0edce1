package com.zenravel.connector.model.protocol;

/**
 * Argument names every connector call receives, usable in URL and parameter templates as
 * "{start}", "{max}", "{lang}" and "{token}".
 */
public enum ConnectorFieldUniversel {
    /**
     * Offset of the first item, or the page number in page pagination mode.
     */
    START("start"),
    MAX("max"),
    LANG("lang"),
    /**
     * Pagination token of the page already loaded; absent on the first page.
     */
    TOKEN("token");

    private final String value;

    ConnectorFieldUniversel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
