package com.zenravel.client.android.mobyk.object.media.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;

/**
 * <PRE>
 * Gestionnaire de mise en cache des médias.
 * </PRE>
 *
 */
public class CacheMedia {

    /**
     * Two-level bitmap cache, memory then disk, keyed by the decimal text of the url's
     * String.hashCode().
     */
    private final static String TAG = "CacheMedia";
    /** Default disk cache size in bytes */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
    /** Compression settings when writing images to disk cache */
    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    /**
     * PNG is lossless, so Bitmap.compress ignores this quality value while the format stays PNG.
     */
    private static final int DEFAULT_COMPRESS_QUALITY = 70;
    /** Constant to tell the system to cache the memory cache */
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
    /** Constant to tell the system to cache the disk cache */
    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
    /** Constant to tell the system to clear the disk cache at start up */
    private static final boolean DEFAULT_CLEAR_DISK_CACHE_ON_START = false;
    /** Memory Cache */
    private CacheMemory mMemoryCache;
    /** Disk Cache */
    private DiskLruCache mDiskCache;

    /**
     * Media memory and disk cache, for handle caches of very big size they control
     *
     * @param context Context to use
     * @param params The cache parameters to use
     */
    public CacheMedia(Context context, ImageCacheParams params) {
        init(context, params);
    }

    public CacheMedia(Context context, String uniqueName){
        ImageCacheParams mImagesCacheParams = new ImageCacheParams(uniqueName);
        init(context, mImagesCacheParams);
    }
    /**
     * Initialize the cache, properly:
     * create {@link CacheMemory} and/or {@link DiskLruCache} according to the caches parameters.
     */
    private void init(Context context, ImageCacheParams cacheParams) {

        // Set up disk cache
        File diskCacheDir = DiskLruCache.getDiskCacheDir(context, cacheParams.uniqueName);
        // The directory is resolved even when the disk cache is disabled.
        if (cacheParams.diskCacheEnabled) {
            mDiskCache = DiskLruCache.openCache(context, diskCacheDir, cacheParams.diskCacheSize);
            // openCache may return null. The cache then works from memory alone, which is why
            // every disk use is null-checked.
            if (mDiskCache != null) {
                mDiskCache.setCompressParams(cacheParams.compressFormat, cacheParams.compressQuality);
                if (cacheParams.clearDiskCacheOnStart) {
                    mDiskCache.clearCache();
                }
            }
        }

        // Set up memory cache
        if (cacheParams.memoryCacheEnabled) {
            // Each CacheMedia builds its own CacheMemory, and each one budgets a tenth of the
            // heap.
            mMemoryCache = new CacheMemory();
        }
    }

    public boolean exist(String url){
        // For example, "a" gives key "97". Urls with equal hash codes share one entry, and a null
        // url throws NullPointerException.
        url = (url.hashCode()) + "";

        if (mMemoryCache != null) {
            if (mMemoryCache.exist(url)) {
                return true;
            }
        }
        if (mDiskCache != null) {
            return mDiskCache.containsKey(url);
        }

        return false;
    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data == null || bitmap == null) {
            return;
        }

        String url = (data.hashCode()) + "";
        // Add to memory cache
        if (mMemoryCache != null && mMemoryCache.getMedia(url) == null) {
            mMemoryCache.putMedia(url, bitmap);
        }

        // Add to disk cache
        if (mDiskCache != null && !mDiskCache.containsKey(url)) {
            mDiskCache.put(url, bitmap);
        }
    }

    /**
     * Get from memory cache.
     *
     * @param data Unique identifier for which item to get
     * @return The bitmap if found in cache, null otherwise
     */
    private Bitmap getBitmapFromMemCache(String data) {
        // Expects the already hashed key. Hashing it again would miss every entry.
        if (mMemoryCache != null) {
            final Bitmap memBitmap = mMemoryCache.getMedia(data);
            if (memBitmap != null) {
                return memBitmap;
            }
        }
        return null;
    }

    /**
     * Get the bitmap from the cache specify by the data, search in memory cache or disk cache.
     *
     * @param data The data to identify the cache.
     * @return The bitmap, if found in cache.
     */
    public Bitmap get(String data) {
        Bitmap media = null;
        // Callers pass the raw url; it is hashed once here before both lookups.
        data = (data.hashCode())+"";
        try {
            if (mMemoryCache != null) {
                media = getBitmapFromMemCache(data);
            }

            if(media == null && mDiskCache != null) {
                media = getBitmapFromDiskCache(data);
                // A disk hit is copied into memory so the next get is served from memory.
                if(media != null && mMemoryCache != null) {
                    mMemoryCache.putMedia(data, media); // add to memory cache
                }
            }
        }catch (Exception e){
            // Any failure wipes the entire disk cache, and the call usually returns null.
            Log.w(TAG,"Failed to load bitmap from SD reset all");
            clearSDCaches();
        }
        return media;
    }

    /**
     * Get the bitmap from disk cache.
     * @param data Unique data, might be hashed to generate unique key.
     * @return The bitmap from disk cache, if present, null otherwise.
     */
    private Bitmap getBitmapFromDiskCache(String data) {
        if (mDiskCache != null) {
            Bitmap bitmap = mDiskCache.get(data);
            if(bitmap != null){
                return bitmap;
            }
        }
        return null;
    }
    /**
     * Clear the memory cache, properly:
     * clear the {@link CacheMemory}.
     */
    public void clearMemCaches() {
        if (mMemoryCache != null) {
            mMemoryCache.clear();
        }
    }
    /**
     * Clear the disk cache, properly:
     * clear the {@link DiskLruCache}.
     */
    public void clearSDCaches() {
        if (mDiskCache != null) {
            mDiskCache.clearCache();
        }
    }


    /**
     * Class adding utilities for cache unique caches, and regroup parameters for image cache for {@link Bitmap} type only.
     */
    public static class ImageCacheParams {
        /**
         * Public fields with defaults set in the constructor; callers can change them before
         * passing the params to CacheMedia.
         */
        public Bitmap.CompressFormat compressFormat;
        public int compressQuality;
        public int diskCacheSize;
        public boolean memoryCacheEnabled;
        public boolean diskCacheEnabled;
        public boolean clearDiskCacheOnStart;
        public String uniqueName;

        /**
         * Create a set of parameter for the construction of {@link CacheMemory} and {@link DiskLruCache} caches.
         * The values for construction of these caches are initialized from parameters or constant defined at the beginning of this file.
         *
         * @param uniqueName for create a tag for distinguish this  bitmap sub-directory for {@link DiskLruCache} caches.
         */
        public ImageCacheParams(String uniqueName) {
            diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
            compressFormat = DEFAULT_COMPRESS_FORMAT;
            compressQuality = DEFAULT_COMPRESS_QUALITY;
            memoryCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;
            diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED;
            clearDiskCacheOnStart = DEFAULT_CLEAR_DISK_CACHE_ON_START;
            this.uniqueName = uniqueName;
        }

    }
}
