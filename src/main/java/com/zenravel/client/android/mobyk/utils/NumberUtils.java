package com.zenravel.client.android.mobyk.utils;

import java.text.DecimalFormat;

/**
 * Comparison and formatting of numbers of any boxed type.
 */
public class NumberUtils {

    /**
     * Compares by value whatever the types: 5 and 5.0 are equal. Whole types (Byte, Short,
     * Integer, Long) are compared exactly, the others as doubles.
     */
    public static int compareTo(Number first, Number second) {
        if (isWhole(first) && isWhole(second)) {
            return Long.compare(first.longValue(), second.longValue());
        }
        return Double.compare(first.doubleValue(), second.doubleValue());
    }

    private static boolean isWhole(Number number) {
        return number instanceof Integer || number instanceof Long
                || number instanceof Short || number instanceof Byte;
    }

    /**
     * Formats number with a DecimalFormat pattern, e.g. 3.5 with "0.00" gives "3.50".
     */
    public static String getNumberStringWithFormat(Number number, String format) {
        return new DecimalFormat(format).format(number);
    }
}
