package com.zenravel.appconnector.task.generic;

import com.zenravel.connector.model.mapping.FieldType;

/**
 * Converts the strings read from a connector response into mobyt field values.
 */
public class FieldTypeUtils {

    private FieldTypeUtils() {
    }

    /**
     * NUMBER gives a Long, or a Double when the text has a fraction, and null when the text is not
     * a number; BOOLEAN gives true for "true" (any case) and "1", false otherwise. Other types keep
     * the text. A null value stays null.
     */
    public static Object getValue(FieldType type, String value) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case NUMBER:
                String number = value.trim();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    try {
                        return Double.parseDouble(number);
                    } catch (NumberFormatException e2) {
                        return null;
                    }
                }
            case BOOLEAN:
                return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
            default:
                return value;
        }
    }

    /**
     * With a concat separator the values are joined into one string and converted as a single
     * value: ["a", "b"] with ", " gives "a, b". Without one the values are kept as a String array.
     * No value gives null.
     */
    public static Object getValue(FieldType type, String[] values, String concat) {
        if (values == null || values.length == 0) {
            return null;
        }
        if (concat != null) {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    joined.append(concat);
                }
                joined.append(values[i]);
            }
            return getValue(type, joined.toString());
        }
        return values;
    }
}
