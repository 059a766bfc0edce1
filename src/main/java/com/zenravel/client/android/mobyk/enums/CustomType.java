package com.zenravel.client.android.mobyk.enums;

/**
 * Kind of component a custom class replaces. The key names the section of the custom class file
 * read by CustomProperties.
 */
public enum CustomType {
    MODULE("module"),
    ELEMENT("element"),
    COMMAND("command"),
    ACTION("action");

    private final String mKey;

    CustomType(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
