package com.zenravel.client.android.mobyk.enums;

/**
 * Services whose implementation class can be replaced through CustomProperties. The key names the
 * entry in the "services" section of the custom class file.
 */
public enum ServiceType {
    MEDIA("media"),
    COLLECT("collect"),
    MUR("mur");

    private final String mKey;

    ServiceType(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
