package com.zenravel.connector.model.mapping;

/**
 * Type of a mobyt field, as the numeric "@fidtype" of a mapping field.
 */
public enum FieldType {
    TEXT(1),
    NUMBER(2),
    DATE(3),
    BOOLEAN(4),
    MEDIA(5),
    LINK(6),
    LOCATION(7),
    HTML(8),
    /**
     * Key of a referentiel (list of values) entry; the family field gives the referentiel uid.
     */
    REFERENT(9);

    private final int value;

    FieldType(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Null or an unknown value gives TEXT, so the value is kept as text.
     */
    public static FieldType to(Integer value) {
        if (value != null) {
            for (FieldType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
        }
        return TEXT;
    }
}
