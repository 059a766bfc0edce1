package com.zenravel.plugin.foodmarket.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing with SimpleDateFormat patterns, in the device's time zone.
 */
public class DateTools {

    private static DateTools sInstance;

    protected DateTools() {
    }

    public static DateTools getInstance() {
        if (sInstance == null) {
            sInstance = new DateTools();
        }
        return sInstance;
    }

    public String getString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Throws ParseException when the text does not match the pattern.
     */
    public Date getDate(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format.parse(text);
    }

    /**
     * Negative, zero or positive as the first date is before, equal to or after the second.
     */
    public int compare(Date first, Date second) {
        return first.compareTo(second);
    }

    public boolean isTheSameMonth(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }
}
