package com.zenravel.connector.parser.enumeration;

/**
 * Value of a mobyt's "@type" attribute.
 */
public enum MobytTypeEnum {
    /**
     * A content mobyt, such as the ones a connector builds from a response.
     */
    MOBYT_CONTENT(1);

    private final int value;

    MobytTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
