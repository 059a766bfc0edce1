package com.zenravel.client.android.mobyk.object;

/**
 * A path read as a number by PathParser.parseMathPath. A leading "-" negates the value:
 * "-view[body]/element[#box]/rect/height" gives minus the height of the element "box"; a constant
 * is written as a static path, e.g. "static/10".
 */
public class MathPathVo {

    private final String path;
    private final boolean negative;

    public MathPathVo(String value) {
        String trimmed = value.trim();
        negative = trimmed.startsWith("-");
        path = negative ? trimmed.substring(1).trim() : trimmed;
    }

    public String getPath() {
        return path;
    }

    public boolean isNegative() {
        return negative;
    }
}
