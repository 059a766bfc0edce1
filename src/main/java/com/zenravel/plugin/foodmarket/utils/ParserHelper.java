/*
 * Keeps process-wide lookups of field settings read from the mbv_foodmarket custom settings group,
 * and offers lenient readers for values in parsed responses. loadAppEntitySettings fills three
 * static maps (integers, strings, doubles) that the getFieldFor getters then read, so it must run
 * before any getter, and its results are shared by every caller until reloaded. The HashMap
 * readers come in pairs: a NotNull or private variant throws FMException when a key is absent or
 * holds an unhandled type, and a public overload turns that into a caller-supplied default. The
 * JSONObject overloads do the same for org.json objects, and toMap and toList turn such objects
 * into plain nested maps and lists.
 */
package com.zenravel.plugin.foodmarket.utils;

import android.util.Log;

import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.plugin.foodmarket.model.exception.FMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserHelper {

    private static final String TAG = "ParserHelper";

    /**
     * Integer field settings keyed by setting name; written only by loadSetting and read only by
     * getFieldForSettings.
     */
    private static Map<String, Integer> sFidSettings = new HashMap<>();
    private static Map<String, String> mHashStringSettings = new HashMap<>();
    private static Map<String, Double> mHashDoubleSettings = new HashMap<>();

    /**
     * Only call for a key that loadAppEntitySettings has stored: an absent key yields null, and
     * unboxing null to int throws NullPointerException.
     */
    public static int getFieldForSettings(String key) {
        return sFidSettings.get(key);
    }

    /**
     * Returns null for a key that was never loaded, since the boxed value is returned as is.
     */
    public static String getFieldForStringSettings(String key) {
        return mHashStringSettings.get(key);
    }

    public static Double getFieldForDoubleSettings(String key) {
        return mHashDoubleSettings.get(key);
    }

    /**
     * The setting is read before put runs, so a SettingsException leaves any earlier value for
     * this key in place; a successful read replaces it.
     */
    private static void loadSetting(IPluginSettings settings, String key) throws SettingsException {
        sFidSettings.put(key,
            settings.getCustomSettingsInt("mbv_foodmarket", key));
    }

    private static void loadStringSetting(IPluginSettings settings, String key) throws SettingsException {
        mHashStringSettings.put(key, settings.getCustomSettingsString("mbv_foodmarket", key));
    }

    private static void loadDoubleSetting(IPluginSettings settings, String key) throws SettingsException {
        mHashDoubleSettings.put(key, settings.getCustomSettingsDouble("mbv_foodmarket", key));
    }

    /**
     * Keys are stored one at a time, so a SettingsException partway leaves the keys read before it
     * in the static maps and the rest absent.
     */
    public static void loadAppEntitySettings(IPluginSettings settings) throws SettingsException {
        loadSetting(settings, "prh_image");
        loadSetting(settings, "prh_subtitle");
        loadSetting(settings, "prh_desc");
        loadSetting(settings, "prh_title");

        loadSetting(settings, "pr_price");
        loadSetting(settings, "pr_img");
        loadSetting(settings, "pr_ref");
        loadSetting(settings, "pr_name");
        loadSetting(settings, "pr_sku");
        loadSetting(settings, "pr_product_id");

        loadSetting(settings, "tx_image");
        loadSetting(settings, "tx_alias");
        loadSetting(settings, "tx_name");
        loadSetting(settings, "tx_machine_name");
        loadSetting(settings, "tx_tid");

        loadSetting(settings, "rt_address");
        loadSetting(settings, "rt_name");
        loadSetting(settings, "rt_nid");
        loadSetting(settings, "rt_phone");

        loadSetting(settings, "pd_nid");
        loadSetting(settings, "pd_desc");
        loadSetting(settings, "pd_title");
        loadSetting(settings, "pd_price");
        loadSetting(settings, "pd_image");
        loadSetting(settings, "pd_price_form");

        loadSetting(settings, "order_id");
        loadSetting(settings, "order_balance");
        loadSetting(settings, "order_date");
        loadSetting(settings, "order_mail");
        loadSetting(settings, "order_pickup");
        loadSetting(settings, "order_price");
        loadSetting(settings, "order_status");
        loadSetting(settings, "order_firstname");
        loadSetting(settings, "order_lastname");
        loadSetting(settings, "order_fullname");
        loadSetting(settings, "order_phone");

        loadSetting(settings, "cart_item_id");
        loadSetting(settings, "cart_item_title");
        loadSetting(settings, "cart_item_detail");
        loadSetting(settings, "cart_item_quantity");
        loadSetting(settings, "cart_item_price");
        loadSetting(settings, "cart_item_attributed_detail");
        loadSetting(settings, "cart_item_sub_amount_formatted");

        loadStringSetting(settings, "cart_title_font_name");
        loadStringSetting(settings, "cart_title_color_hex");
        loadDoubleSetting(settings, "cart_title_font_size");
        loadStringSetting(settings, "cart_subtitle_font_name");
        loadStringSetting(settings, "cart_subtitle_color_hex");
        loadDoubleSetting(settings, "cart_subtitle_font_size");

        loadSetting(settings, "pd_tag_banner");


        // These cart keys and the style keys below were already read above; each put replaces the
        // stored entry with the value read again, so the maps still hold one entry per key.
        loadSetting(settings, "cart_item_id");
        loadSetting(settings, "cart_item_title");
        loadSetting(settings, "cart_item_detail");
        loadSetting(settings, "cart_item_quantity");
        loadSetting(settings, "cart_item_price");
        loadSetting(settings, "cart_item_attributed_detail");
        loadSetting(settings, "cart_item_sub_amount_formatted");


        loadStringSetting(settings, "cart_title_font_name");
        loadStringSetting(settings, "cart_title_color_hex");
        loadDoubleSetting(settings, "cart_title_font_size");
        loadStringSetting(settings, "cart_subtitle_font_name");
        loadStringSetting(settings, "cart_subtitle_color_hex");
        loadDoubleSetting(settings, "cart_subtitle_font_size");


        loadSetting(settings, "order_availibility_id");
        loadSetting(settings, "order_availibility_label");
        loadSetting(settings, "order_availibility_value");
        loadSetting(settings, "order_field_date");


        loadSetting(settings, "order_field_number");
        loadSetting(settings, "order_field_status");
        loadSetting(settings, "order_field_status_title");
        loadSetting(settings, "order_field_price");
    }

    /**
     * Accepts three stored types: a Long is true when above zero (5 gives true, 0 or -1 give
     * false), a Boolean is returned as is, and a String is compared to fixed spellings.
     */
    public static boolean getBooleanNotNull(HashMap<String, Object> hashMap, String key) throws FMException {
        if (hashMap.containsKey(key)) {
            if (hashMap.get(key) instanceof Long) {
                return ((Long) hashMap.get(key)) > 0;
            } else if (hashMap.get(key) instanceof Boolean) {
                return (Boolean) hashMap.get(key);
            } else if (hashMap.get(key) instanceof String) {
                // Only the exact strings "true" and "1" count as true, so "TRUE" or "yes" gives
                // false rather than an exception.
                return hashMap.get(key).equals("true") || hashMap.get(key).equals("1");
            }
        }
        // Also reached when the key is present but holds null or an unchecked type such as Integer
        // or Double, so the message says missing even then.
        throw new FMException("Missing key : " + key);
    }

    public static boolean getBoolean(HashMap<String, Object> hashMap, String key, boolean defaultValue) {
        try {
            return getBooleanNotNull(hashMap, key);
        } catch (FMException e) {
            return defaultValue;
        }
    }

    /**
     * has() covers absence; a present value that org.json cannot read as a boolean raises
     * JSONException, whose stack trace is printed before the default is returned.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        try {
            if (jsonObject.has(key))
                return jsonObject.getBoolean(key);
            else
                return defaultValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * A String is tried before the Long check, so both "42" and 42L give 42; any other type,
     * Integer included, ends in FMException.
     */
    public static long getLongNotNull(HashMap<String, Object> hashMap, String key) throws FMException {
        if (hashMap.containsKey(key)) {
            if (hashMap.get(key) instanceof String) {
                try {
                    return Long.valueOf((String) Objects.requireNonNull(hashMap.get(key)));
                } catch (NumberFormatException e){
                    // A non-numeric string such as "4.2" is only logged; it is not a Long either,
                    // so control falls through to the FMException below.
                    Log.d(TAG, e.getLocalizedMessage(), e);
                }
            }

            if (hashMap.get(key) instanceof Long) {
                return (Long) hashMap.get(key);
            }
        }

        throw new FMException("Missing key : " + key);
    }

    public static long getLong(HashMap<String, Object> hashMap, String key,long defaultValue) {

        try {
            return getLongNotNull(hashMap,key);
        }catch (FMException e){
            return defaultValue;
        }

    }
    /**
     * Same pattern as the boolean JSONObject overload: absent key or a value org.json cannot read
     * as a long gives the default.
     */
    public static long getLong(JSONObject jsonObject, String key,long defaultValue) {

        try{
            if(jsonObject.has(key)) return jsonObject.getLong(key);
            else return defaultValue;
        }catch (JSONException e){
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Expects the value at key to be a HashMap whose "uri_full" entry is either a nested map
     * holding the URL under "value" or the URL string itself.
     */
    private static String getUrlImage(HashMap<String, Object> hashMap, String key) throws FMException {
        if (hashMap.containsKey(key)) {
            Object uriFull = ((HashMap<String, Object>) hashMap.get(key)).get("uri_full");
            if (uriFull instanceof Map) {
                return ((HashMap<String, String>) uriFull).get("value");
            } else if (uriFull instanceof String) {
                return (String) uriFull;
            }
        }
        // Thrown when the key is absent or "uri_full" is neither a map nor a string, which
        // includes "uri_full" being absent.
        throw new FMException();
    }

    /**
     * Only FMException is turned into the default; a value at key that is not a HashMap fails in
     * the cast, and that exception reaches the caller.
     */
    public static String getUrlImage(HashMap<String, Object> hashMap, String key, String defaultValue) {
        try{
            return getUrlImage(hashMap,key);
        }catch (FMException e){
            return defaultValue;
        }
    }

    public static String getUrlImage(JSONObject jsonObject, String key,String defaultValue) {
        try {
            if (jsonObject.has(key)) {

                // getJSONObject and get throw JSONException when the value at key is not an object
                // or "uri_full" is absent; both cases end in the default.
                Object uriFull = jsonObject.getJSONObject(key).get("uri_full");

                if (uriFull instanceof JSONObject) {

                    return ((JSONObject) uriFull).getString("value");
                } else if (uriFull instanceof String) {

                    return (String) uriFull;
                } else {
                    // Any other type is turned into text, e.g. a number 5 becomes "5".
                    return uriFull.toString();
                }
            }else return defaultValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;

    }

    /**
     * Converts nested objects and arrays depth-first, so the result holds no org.json containers;
     * other values, JSONObject.NULL included, are stored unchanged, and key order is not kept
     * because the result is a HashMap.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keeps element order and converts nested containers the same way, e.g. [1,[2],{"a":3}]
     * becomes a List of 1, a List holding 2, and a Map from "a" to 3.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
