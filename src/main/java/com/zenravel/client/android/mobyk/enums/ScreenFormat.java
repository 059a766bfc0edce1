package com.zenravel.client.android.mobyk.enums;

/**
 * Screen format of the application design. OLD_FORMAT is set from the OLD_SCREEN_FORMAT property
 * at start: the old format scales heights against the base screen height, the new one keeps the
 * design proportions and scales both axes against the base screen width (see SizeUtils).
 */
public enum ScreenFormat {
    ;

    public static boolean OLD_FORMAT = false;
}
