package com.zenravel.client.android.mobyk.enums;

/**
 * Server the API and media requests go to. The value is what PreferenceUtils stores; PRODUCTION is
 * used when nothing is stored.
 */
public enum ServerType {
    PRODUCTION(0),
    AMERICAS(1),
    BETA(2),
    DEV(3);

    private final int mValue;

    ServerType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unknown values give PRODUCTION.
     */
    public static ServerType fromValue(int value) {
        for (ServerType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return PRODUCTION;
    }
}
