package com.zenravel.connector.parser.enumeration;

/**
 * Data types a REST connector can answer with; values are lower case.
 */
public enum ConnectorTypeEnum {
    JSON("json"),
    XML("xml");

    private final String value;

    ConnectorTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
