package com.zenravel.client.android.mobyk.enums;

/**
 * Push channel of the application (property PUSH_MODE); its flag is sent when the device
 * registers and it picks the topic the device subscribes to.
 */
public enum PushMode {
    PROD(0),
    DEV(1),
    MOBYVIEWER(2);

    private final int flag;

    PushMode(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
