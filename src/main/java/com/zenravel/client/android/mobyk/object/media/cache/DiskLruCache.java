package com.zenravel.client.android.mobyk.object.media.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmap cache on disk: one file per key in a directory, limited to a total size in bytes. When
 * a put goes over the limit, the least recently used files are deleted. Files already in the
 * directory when the cache is opened are kept, oldest first in the use order.
 */
public class DiskLruCache {

    private static final String TAG = "DiskLruCache";
    private static final String CACHE_FILENAME_PREFIX = "cache_";

    private final File mCacheDir;
    private final long mMaxCacheByteSize;
    private long mCacheByteSize = 0;
    /** key -> file, in access order (least recently used first) */
    private final Map<String, File> mLinkedHashMap = new LinkedHashMap<>(32, 0.75f, true);
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    private int mCompressQuality = 70;

    private DiskLruCache(File cacheDir, long maxByteSize) {
        mCacheDir = cacheDir;
        mMaxCacheByteSize = maxByteSize;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return Long.compare(lhs.lastModified(), rhs.lastModified());
                }
            });
            for (File file : files) {
                if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
                    mLinkedHashMap.put(file.getName().substring(CACHE_FILENAME_PREFIX.length()), file);
                    mCacheByteSize += file.length();
                }
            }
        }
    }

    /**
     * Opens (and creates if needed) the cache in the directory. Null when the directory cannot be
     * created or written.
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.e(TAG, "[openCache] cannot create " + cacheDir);
            return null;
        }
        if (!cacheDir.isDirectory() || !cacheDir.canWrite()) {
            Log.e(TAG, "[openCache] cannot write in " + cacheDir);
            return null;
        }
        return new DiskLruCache(cacheDir, maxByteSize);
    }

    /**
     * The sub-directory uniqueName of the external cache directory when external storage is
     * mounted, else of the internal one.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    public void setCompressParams(Bitmap.CompressFormat compressFormat, int quality) {
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
    }

    /**
     * Writes the bitmap under the key, replacing any previous one, then trims the cache to its
     * size limit.
     */
    public synchronized void put(String key, Bitmap bitmap) {
        File file = new File(mCacheDir, CACHE_FILENAME_PREFIX + key);
        long previousLength = file.length();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(mCompressFormat, mCompressQuality, out)) {
                Log.e(TAG, "[put] failed to compress " + key);
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "[put] failed to write " + key, e);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "[put] failed to close " + key, e);
                }
            }
        }
        File previous = mLinkedHashMap.put(key, file);
        if (previous != null) {
            mCacheByteSize -= previousLength;
        }
        mCacheByteSize += file.length();
        trimToSize();
    }

    /**
     * The bitmap stored under the key, null when absent or unreadable.
     */
    public synchronized Bitmap get(String key) {
        File file = mLinkedHashMap.get(key);
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            mLinkedHashMap.remove(key);
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public synchronized boolean containsKey(String key) {
        File file = mLinkedHashMap.get(key);
        return file != null && file.exists();
    }

    /**
     * Deletes every cached file.
     */
    public synchronized void clearCache() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(CACHE_FILENAME_PREFIX) && !file.delete()) {
                    Log.w(TAG, "[clearCache] failed to delete " + file);
                }
            }
        }
        mLinkedHashMap.clear();
        mCacheByteSize = 0;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, File>> iterator = mLinkedHashMap.entrySet().iterator();
        while (mCacheByteSize > mMaxCacheByteSize && iterator.hasNext()) {
            File eldest = iterator.next().getValue();
            mCacheByteSize -= eldest.length();
            iterator.remove();
            if (!eldest.delete()) {
                Log.w(TAG, "[trimToSize] failed to delete " + eldest);
            }
        }
    }
}
