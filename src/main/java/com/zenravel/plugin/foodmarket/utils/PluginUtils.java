/*
 * Holds a single static generic method taking an index and an array.
 */
package com.zenravel.plugin.foodmarket.utils;

public class PluginUtils {

    public static <Object> void removeAt(int location, Object[] array) {

    }
}
