package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Reads text files bundled in the application assets.
 */
public class AssetReaderUtil {

    private static final String TAG = "AssetReaderUtil";

    /**
     * Returns the UTF-8 content of the asset at path, or null when it is missing or unreadable.
     */
    public static String getContentOfFile(Context context, String path) {
        String content = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            content = IOUtils.toString(is, "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "[getContentOfFile] cannot read asset " + path);
        } finally {
            IOUtils.closeQuietly(is);
        }
        return content;
    }
}
