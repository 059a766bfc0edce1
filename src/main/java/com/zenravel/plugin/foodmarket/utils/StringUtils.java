/*
 * Checks that a string is non-null, non-empty and made only of ASCII letters.
 */
package com.zenravel.plugin.foodmarket.utils;

public class StringUtils {

    public static boolean isStringOnlyAlphabet(String str) {

        return str != null && !str.equals("") && str.matches("^[a-zA-Z]*$");
    }

}
