package com.zenravel.client.android.mobyk.view.element;

/**
 * Which content of an element is read or written: its label or its value. The value is the key
 * used in paths and in the "fonts" JSON of an element (without the "$").
 */
public enum ElementContentTypeEnum {
    LABEL("$label"),
    VALUE("$value");

    private final String value;

    ElementContentTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
