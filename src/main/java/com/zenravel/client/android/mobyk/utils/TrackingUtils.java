package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application version history of the tracked user.
 */
public class TrackingUtils {

    private static final String TAG = "TrackingUtils";
    private static final String versionField = "version";
    private static final String dateField = "date";

    /**
     * {"version": <version name>, "date": <now, epoch ms>}.
     */
    public static JSONObject generateVersionTrackingJSON(Context context) {
        JSONObject version = new JSONObject();
        try {
            version.put(versionField, ApplicationUtils.getAppVersionName(context));
            version.put(dateField, System.currentTimeMillis());
        } catch (JSONException e) {
            Log.e(TAG, "[generateVersionTrackingJSON] Failed to build version", e);
        }
        return version;
    }

    /**
     * Appends the running version when it differs from the last one recorded (or none is) and
     * returns true; returns false when the history is already up to date.
     */
    public static boolean updateVersion(Context context, JSONArray versions) {
        String current = ApplicationUtils.getAppVersionName(context);
        JSONObject last = versions.length() > 0 ? versions.optJSONObject(versions.length() - 1) : null;
        if (last != null && current != null && current.equals(last.optString(versionField, null))) {
            return false;
        }
        versions.put(generateVersionTrackingJSON(context));
        return true;
    }
}
