package com.zenravel.client.android.mobyk.exception;

/**
 * Thrown by the plugin settings lookups: NOT_FOUND when no value is stored for the key, BAD_TYPE
 * when the stored value has another type than the one asked for.
 */
public class SettingsException extends Exception {

    public enum Type {
        NOT_FOUND,
        BAD_TYPE
    }

    private final Type mType;

    public SettingsException(Type type, String msg) {
        super(msg);
        this.mType = type;
    }

    public Type getType() {
        return mType;
    }
}
