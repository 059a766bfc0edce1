package com.zenravel.client.android.mobyk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for displayed content.
 */
public class DateUtils {

    /**
     * Formats the date with a SimpleDateFormat pattern in the default locale, e.g. "dd/MM/yyyy".
     */
    public static String getDateStringWithFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
