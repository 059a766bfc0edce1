package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON files kept in the application's private files directory.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Replaces the file with the JSON text. A write failure is only logged.
     */
    public static void saveJsonInFile(Context context, String fileName, JSONObject json) {
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(new File(context.getFilesDir(), fileName), json.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "[saveJsonInFile] Failed to write " + fileName, e);
        }
    }

    /**
     * Returns null when the file cannot be read or does not hold a JSON object.
     */
    public static JSONObject loadJSONInFile(Context context, String fileName) {
        try {
            String content = org.apache.commons.io.FileUtils.readFileToString(new File(context.getFilesDir(), fileName), StandardCharsets.UTF_8);
            return new JSONObject(content);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "[loadJSONInFile] Failed to read " + fileName, e);
            return null;
        }
    }

    public static boolean fileExistMainDir(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }
}
