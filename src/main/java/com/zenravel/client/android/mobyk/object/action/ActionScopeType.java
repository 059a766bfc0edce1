package com.zenravel.client.android.mobyk.object.action;

/**
 * What a navigation action does with the view context of the body it leaves (JSON key "scope"):
 * SHARE gives the same context to the new body, COPY gives it a clone.
 */
public enum ActionScopeType {

    SHARE("share"),
    COPY("copy");

    private final String value;

    ActionScopeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Exact match on the value; an unknown or null value gives null (the new body keeps its own
     * context).
     */
    public static ActionScopeType getScopeType(String value) {
        for (ActionScopeType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
