package com.zenravel.client.android.mobyk.enums;

/**
 * Commands broadcast to the application by BroadcastUtils.
 */
public enum AppCommand {
    /**
     * Show a message to the user.
     */
    SEND_MESSAGE
}
