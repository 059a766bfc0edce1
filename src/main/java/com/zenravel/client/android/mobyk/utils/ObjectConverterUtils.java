package com.zenravel.client.android.mobyk.utils;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the loosely typed values read through paths (strings from JSON, numbers,
 * booleans, dates) and the types the conditions and views compare or display.
 * <p>
 * Strings are read as numbers when they are plain decimal numbers ("12", "-3.5"), as booleans
 * when they are "true" or "false" (any case), and as dates when they match one of DATE_FORMATS
 * as a whole.
 */
public class ObjectConverterUtils {

    public static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final String NUMBER_PATTERN = "[-+]?\\d+(\\.\\d+)?";

    /**
     * The typed value of a string: Number, Boolean or Date when it reads as one, else the string
     * itself. Other values are returned unchanged.
     */
    public static Object castValue(Object value) {
        if (value instanceof String) {
            String string = (String) value;
            if (checkIsNumeric(string)) {
                return castToNumberValue(string);
            }
            if ("true".equalsIgnoreCase(string) || "false".equalsIgnoreCase(string)) {
                return Boolean.valueOf(string);
            }
            Date date = castToDate(string);
            if (date != null) {
                return date;
            }
        }
        return value;
    }

    /**
     * Text form: null stays null, whole numbers have no decimals ("12", not "12.0"), dates use
     * the first of DATE_FORMATS.
     */
    public static String castToString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
            return BigDecimal.valueOf(d).toPlainString();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE_FORMATS[0], Locale.US).format((Date) value);
        }
        return value.toString();
    }

    public static boolean checkIsNumeric(Object value) {
        return value instanceof Number || (value instanceof String && ((String) value).trim().matches(NUMBER_PATTERN));
    }

    /**
     * Numbers are returned as they are; numeric strings become a Long when whole, else a Double.
     * Booleans give 1 or 0. Anything else gives null.
     */
    public static Number castToNumberValue(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof String && checkIsNumeric(value)) {
            String string = ((String) value).trim();
            if (string.startsWith("+")) {
                string = string.substring(1);
            }
            if (string.contains(".")) {
                return Double.valueOf(string);
            }
            try {
                return Long.valueOf(string);
            } catch (NumberFormatException e) {
                return Double.valueOf(string);
            }
        }
        return null;
    }

    /**
     * Booleans, "true"/"false" in any case, "1"/"0", and the numbers 1 and 0.
     */
    public static boolean checkIsBoolean(Object value) {
        if (value instanceof Boolean) {
            return true;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == 0 || d == 1;
        }
        if (value instanceof String) {
            String string = ((String) value).trim();
            return "true".equalsIgnoreCase(string) || "false".equalsIgnoreCase(string) || "1".equals(string) || "0".equals(string);
        }
        return false;
    }

    /**
     * True for true, "true", "1" and non-zero numbers; false otherwise.
     */
    public static boolean castToBooleanValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String string = ((String) value).trim();
            return "true".equalsIgnoreCase(string) || "1".equals(string);
        }
        return false;
    }

    public static boolean checkIsDate(Object value) {
        return castToDate(value) != null;
    }

    /**
     * Dates are returned as they are, strings are parsed with DATE_FORMATS; anything else, or a
     * string in none of the formats, gives null.
     */
    public static Date castToDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof String) {
            String string = ((String) value).trim();
            for (String format : DATE_FORMATS) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
                dateFormat.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date date = dateFormat.parse(string, position);
                if (date != null && position.getIndex() == string.length()) {
                    return date;
                }
            }
        }
        return null;
    }

    /**
     * Null-safe equality: two numbers (or numeric strings) are equal by value, other values by
     * their text form.
     */
    public static boolean objectsIsEquals(Object first, Object second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (checkIsNumeric(first) && checkIsNumeric(second)) {
            return new BigDecimal(castToNumberValue(first).toString()).compareTo(new BigDecimal(castToNumberValue(second).toString())) == 0;
        }
        String firstString = castToString(first);
        return firstString != null && firstString.equals(castToString(second));
    }
}
