package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Language of the content. LANGS and APP_DEFAULT_LANG come from the footer module once it is
 * loaded: the device language is used when the app is designed for it, else the app default.
 */
public class TranslateUtils {

    private static final String TAG = "TranslateUtils";

    /**
     * Language codes the app is designed for, e.g. ["fr", "en"]; null until the footer is loaded.
     */
    public static List<String> LANGS;

    /**
     * Language code used when the device language is not in LANGS.
     */
    public static String APP_DEFAULT_LANG;

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Returns the content language for the device locale, see translateLocaleToLang.
     */
    public static String getCodeLanguage(Context context) {
        return translateLocaleToLang(getCurrentLocale(context));
    }

    /**
     * Returns the language code of locale when the app supports it (or no list is known yet),
     * else APP_DEFAULT_LANG when set.
     */
    public static String translateLocaleToLang(Locale locale) {
        String lang = locale.getLanguage();
        if (LANGS != null && !LANGS.contains(lang) && APP_DEFAULT_LANG != null) {
            lang = APP_DEFAULT_LANG;
        }
        return lang;
    }

    /**
     * Picks the text for lang in a referentiel "langs" array: [{"lang": "fr", "value": "..."}].
     * Falls back to the APP_DEFAULT_LANG entry, then to the first entry; null for an empty array.
     */
    public static String getRefLocalizedContent(JSONArray langs, String lang) {
        String defaultContent = null;
        String firstContent = null;
        try {
            for (int i = 0; i < langs.length(); i++) {
                JSONObject item = langs.getJSONObject(i);
                String itemLang = item.optString("lang");
                String value = item.optString("value", null);
                if (itemLang.equals(lang)) {
                    return value;
                }
                if (itemLang.equals(APP_DEFAULT_LANG)) {
                    defaultContent = value;
                }
                if (i == 0) {
                    firstContent = value;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getRefLocalizedContent] bad langs " + langs, e);
        }
        return defaultContent != null ? defaultContent : firstContent;
    }
}
