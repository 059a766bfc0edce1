package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces by name: the font file "app/fonts/&lt;name&gt;" of the assets, else the system family of
 * that name. Loaded typefaces are kept for the process.
 */
public class FontUtils {

    private static final String TAG = "FontUtils";
    private static final Map<String, Typeface> sFonts = new HashMap<>();

    /**
     * An empty or null name gives the default typeface.
     */
    public static Typeface getFont(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return Typeface.DEFAULT;
        }
        synchronized (sFonts) {
            Typeface typeface = sFonts.get(name);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + name);
                } catch (RuntimeException e) {
                    Log.w(TAG, "[getFont] no font file for " + name + ", using the system family");
                    typeface = Typeface.create(name, Typeface.NORMAL);
                }
                sFonts.put(name, typeface);
            }
            return typeface;
        }
    }
}
