/*
 * Static helpers that read, write and remove single values in the private preferences file named
 * prefUser. Each call wraps that file in a new ObscuredSharedPreferences instance, so all reads
 * and writes go through that wrapper instead of plain SharedPreferences. Every write ends with
 * commit() on the wrapper's editor before the method returns.
 */
package com.zenravel.commons.utils;

import android.content.Context;

public class PreferenceHelper {

    /**
     * Name of the file every helper opens in MODE_PRIVATE; changing it leaves values saved under
     * the old name out of reach of these helpers.
     */
    private static final String SERVER_FILE_NAME = "prefUser";

    /**
     * Deletes only this key; other keys in the file stay.
     */
    public static void removeCustomPreference(Context context, String key) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        preferences.edit().remove(key).commit();
    }
    public static void saveCustomLongPreference(Context context, String key, long value) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * A missing key returns 0, so a stored 0 and an absent key look the same to the caller.
     */
    public static long loadCustomLongPreference(Context context, String key) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        return preferences.getLong(key, 0);
    }

    public static void saveCustomBooleanPreference(Context context, String key, boolean value) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key returns false, which cannot be told apart from a stored false.
     */
    public static boolean loadCustomBooleanPreference(Context context, String key) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        return preferences.getBoolean(key, false);
    }

    public static void saveCustomIntPreference(Context context, String key, int value) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        preferences.edit().putInt(key, value).commit();
    }
    /**
     * A missing key returns 0, the same as a stored 0.
     */
    public static int loadCustomIntPreference(Context context, String key) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        return preferences.getInt(key, 0);
    }

    public static void saveCustomStringPreference(Context context, String key, String value) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key is absent, so unlike the numeric and boolean loaders an unset
     * value can be told apart from a stored one.
     */
    public static String loadCustomStringPreference(Context context, String key) {
        ObscuredSharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(SERVER_FILE_NAME, Context.MODE_PRIVATE));
        return preferences.getString(key, null);
    }

}
