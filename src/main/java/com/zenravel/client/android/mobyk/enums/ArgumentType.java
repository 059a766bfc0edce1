package com.zenravel.client.android.mobyk.enums;

/**
 * Kind of action argument reported to tracking: the URL an action opens or the phone number it
 * calls. The name is used as the tracking key.
 */
public enum ArgumentType {
    URL,
    PHONE
}
