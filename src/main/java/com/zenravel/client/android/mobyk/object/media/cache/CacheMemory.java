package com.zenravel.client.android.mobyk.object.media.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * <PRE>
 * Cache mémoire LRU des bitmaps des médias.
 * ATTENTION : Ce cache peut être vite saturé. On en gardera que les plus récemment utilisés.
 * </PRE>
 *
 */
public class CacheMemory {
    private final String TAG = "CacheMemory";

    /** Memory cache */
    private LruCache<String, Bitmap> mMemoryCache;

    private int cacheSize;
    private int maxMemory;

    /**
     * Create memory cache with LRU Policy (Least Recently Used).
     * Use {@link #mMemoryCache} implementation.
     */
    public CacheMemory(){
        super();
        // Get max available VM memory, exceeding this amount will throw an OutOfMemory exception.
        // Stored in kilobytes as LruCache takes an int in its constructor
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/10th of the available memory for this memory cache.
        cacheSize = maxMemory / 10;
        // The budget and sizeOf both count kilobytes, and their units must match. A 256 MB heap
        // gives 262144 KB, so the budget is 26214 KB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // An ARGB_8888 bitmap of 1000x1000 has 4000 row bytes, so it costs 4000*1000/1024
                // = 3906 KB. Bitmaps under 1 KB count as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /** Adds a bitmap to the memory cache if it is not already present. */
    public void putMedia(String key, Bitmap bitmap) {
        // An existing key keeps its old bitmap. The exist() check also marks that entry as
        // recently used.
        if(!exist(key)){
            mMemoryCache.put(key, bitmap);
        }
    }
	public boolean exist(String key){
		// get() refreshes the entry's LRU position, so this check affects eviction order.
		return (mMemoryCache.get(key) != null);
	}
    public Bitmap getMedia(String key) {
        return mMemoryCache.get(key);
    }
	public void removeMedia(String key){
		mMemoryCache.remove(key);
	}

    /**
     * Adds a bitmap to the memory cache.
     * @param url
     *      key
     * @param bitmap
     *      bitmap
     */
    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        if (!exist(url)) {
            mMemoryCache.put(url, bitmap);
        }
    }

    public void clear() {
        mMemoryCache.evictAll();
    }
}
