package com.zenravel.client.android.mobyk.enums;

/**
 * Kind of text an input field element holds, read from its "inputType" key ("text" or
 * "password").
 */
public enum InputType {
    TEXT("text"),
    PASSWORD("password");

    private final String key;

    InputType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Unknown or missing keys give TEXT.
     */
    public static InputType getInputType(String key) {
        for (InputType type : InputType.values()) {
            if (type.getKey().equalsIgnoreCase(key)) {
                return type;
            }
        }
        return TEXT;
    }
}
