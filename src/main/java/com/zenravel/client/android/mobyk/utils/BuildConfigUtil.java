package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Reads the fields of the application's generated BuildConfig class (<package>.BuildConfig) by
 * reflection, so the engine does not depend on the application package.
 */
public class BuildConfigUtil {

    private static final String TAG = "BuildConfigUtil";

    /**
     * Returns the value of the public static field fieldName, boxed, or null when the class or the
     * field does not exist.
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            return clazz.getField(fieldName).get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            Log.w(TAG, "[getBuildConfigValue] no BuildConfig field " + fieldName);
        }
        return null;
    }
}
