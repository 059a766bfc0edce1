package com.zenravel.client.android.mobyk.utils;

/**
 * Builds media URLs of the media server.
 */
public class PathGeneratorUtil {

    /**
     * URL of a media cropped to width x height: base + appId/width/height/mediaPath, e.g.
     * "https://media.example/" with app 12, 300x200 and "a/b.png" gives
     * "https://media.example/12/300/200/a/b.png". base ends with "/".
     */
    public static String buildCroppedMediaPath(String base, int appId, String mediaPath, int width, int height) {
        return base + appId + "/" + width + "/" + height + "/" + mediaPath;
    }
}
