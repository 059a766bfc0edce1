package com.zenravel.client.android.mobyk.utils;

/**
 * Colour conversions.
 */
public class ColorUtils {

    /**
     * "#AARRGGBB" form of a colour, as read back by Color.parseColor; e.g. opaque red gives
     * "#FFFF0000".
     */
    public static String getHexColor(int color) {
        return String.format("#%08X", color);
    }
}
