package com.zenravel.client.android.mobyk.view.element;

/**
 * State of an element a font applies to. The value is the key used in the "fonts" JSON of an
 * element, e.g. "value/selected".
 */
public enum ElementStateTypeEnum {
    NORMAL("normal"),
    SELECTED("selected"),
    PROMPT("prompt");

    private final String value;

    ElementStateTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
