package com.zenravel.client.android.mobyk.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * String helpers for links received from outside the app.
 */
public class StringUtils {

    private static final String TAG = "StringUtils";

    /**
     * Returns the URL-decoded form of value when it is URL-encoded (e.g.
     * "app%3A%2F%2Fhome" gives "app://home"), else value unchanged. Null stays null.
     */
    public static String isUrlEncoded(String value) {
        if (value != null && value.contains("%")) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.w(TAG, "[isUrlEncoded] not a url-encoded value: " + value);
            }
        }
        return value;
    }
}
