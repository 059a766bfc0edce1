package com.zenravel.client.android.mobyk.utils;

import android.util.Patterns;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import org.json.JSONObject;

/**
 * Checks of form input and the messages shown when a check fails. A message comes from the
 * element's message path, resolved with the element locales; without a path a default text is
 * used.
 */
public class ValidatorUtils {

    public static final String DEFAULT_REQUIRED_MESSAGE = "This field is required.";
    public static final String DEFAULT_VALIDATOR_MESSAGE = "This field is not valid.";

    public static boolean validateEmail(String value) {
        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    /**
     * Signed decimal number, "." or "," as separator, e.g. "-12.5".
     */
    public static boolean validateNumber(String value) {
        return value.matches("[-+]?\\d+([.,]\\d+)?");
    }

    /**
     * Digits only.
     */
    public static boolean validateInteger(String value) {
        return value.matches("\\d+");
    }

    public static boolean validateUrl(String value) {
        return Patterns.WEB_URL.matcher(value).matches();
    }

    /**
     * Letters, spaces, apostrophes and hyphens.
     */
    public static boolean validateName(String value) {
        return value.matches("[\\p{L} '\\-]+");
    }

    public static String getRequiredMessage(IContentAccessor accessor, String path, JSONObject locales) {
        return getRequiredMessage(accessor, path != null ? new ContentPathVo(path) : null, locales);
    }

    public static String getRequiredMessage(IContentAccessor accessor, ContentPathVo path, JSONObject locales) {
        return getMessage(accessor, path, locales, DEFAULT_REQUIRED_MESSAGE);
    }

    public static String getValidatorMessage(IContentAccessor accessor, String path, JSONObject locales) {
        return getMessage(accessor, path != null ? new ContentPathVo(path) : null, locales, DEFAULT_VALIDATOR_MESSAGE);
    }

    private static String getMessage(IContentAccessor accessor, ContentPathVo path, JSONObject locales, String defaultMessage) {
        if (path == null) {
            return defaultMessage;
        }
        accessor.setLocales(locales);
        String message = new PathParser(accessor).parseStringContentPath(path);
        return message != null ? message : defaultMessage;
    }
}
