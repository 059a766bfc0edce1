package com.zenravel.plugin.form.utils;

import java.util.regex.Pattern;

/**
 * String checks shared by the form plugin.
 */
public class PluginUtils {

    private static final Pattern NUMERIC_PATTERN = Pattern.compile("\\d+");

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True only for a plain run of digits, e.g. "12" (a field id); "", "#12", "-1" and "1.5" are
     * not numeric.
     */
    public static boolean isNumeric(String value) {
        return value != null && NUMERIC_PATTERN.matcher(value).matches();
    }
}
