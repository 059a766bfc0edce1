package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zenravel.client.android.mobyk.services.requestManager.MediaRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.MediaRequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.IImageElementView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Default media loader: keeps the last getMaxCache() media in memory, decodes local files directly
 * and downloads http(s) urls with one MediaRequestTask per url, whatever the number of views waiting
 * for it. While locked, new loads wait and are started on unlock.
 */
public class MediaLoaderManager extends AbstractMediaLoaderManager implements MediaRequestTaskDelegate {

	// TAG
	private final String TAG = MediaLoaderManager.class.getSimpleName();

	private static final String FILE_SCHEME = "file://";

	// Memory cache, null while maxCache is 0
	private LruCache<String, Bitmap> cache;

	// Views waiting for a media, with the url they wait for
	private final Map<View, WaitingMedia> waitingViews = new HashMap<View, WaitingMedia>();

	// Downloads in progress, by url
	private final Map<String, MediaRequestTask> runningTasks = new HashMap<String, MediaRequestTask>();

	/**
	 * Constructor
	 * 
	 * @param act
	 */
	public MediaLoaderManager(Activity act) {
		super(act);
	}

	@Override
	public void setMaxCache(int maxCache) {
		super.setMaxCache(maxCache);
		if (getMaxCache() <= 0) {
			cache = null;
		} else if (cache == null) {
			cache = new LruCache<String, Bitmap>(getMaxCache());
		} else {
			cache.resize(getMaxCache());
		}
	}

	@Override
	public void setLocked(boolean locked) {
		super.setLocked(locked);
		if (!locked) {
			// Start the loads queued while locked, once per url
			Map<String, WaitingMedia> queued = new LinkedHashMap<String, WaitingMedia>();
			for (WaitingMedia waiting : waitingViews.values()) {
				if (!queued.containsKey(waiting.url)) {
					queued.put(waiting.url, waiting);
				}
			}
			for (WaitingMedia waiting : queued.values()) {
				startLoad(waiting.url, waiting.width, waiting.height);
			}
		}
	}

	@Override
	public void loadMedia(Context context, String mediaUrl, int width, int height, View view,
			MediaCallback mediaCallback) {
		Bitmap bitmap = cache != null ? cache.get(mediaUrl) : null;
		if (bitmap != null) {
			waitingViews.remove(view);
			setMedia(view, bitmap, mediaCallback);
			return;
		}

		// The view now waits for this url only
		waitingViews.put(view, new WaitingMedia(mediaUrl, width, height, mediaCallback));
		if (!isLocked()) {
			startLoad(mediaUrl, width, height);
		}
	}

	@Override
	public void removeWaitingView(View view) {
		waitingViews.remove(view);
	}

	/**
	 * Download an http(s) url unless it is already downloading, else decode the local file
	 * 
	 * @param mediaUrl
	 * @param width
	 * @param height
	 */
	private void startLoad(String mediaUrl, int width, int height) {
		if (mediaUrl.startsWith("http")) {
			if (!runningTasks.containsKey(mediaUrl)) {
				MediaRequestTask task = new MediaRequestTask();
				task.delegate = this;
				runningTasks.put(mediaUrl, task);
				task.execute(mediaUrl);
			}
		} else {
			Bitmap bitmap = decodeFile(mediaUrl, width, height);
			if (bitmap != null) {
				receiveResult(mediaUrl, bitmap);
			} else {
				receiveError(mediaUrl, 0);
			}
		}
	}

	/**
	 * Decode a local media, reduced to the requested size when one is given
	 * 
	 * @param mediaUrl
	 * @param width
	 * @param height
	 * @return Bitmap
	 */
	private Bitmap decodeFile(String mediaUrl, int width, int height) {
		String path = mediaUrl.startsWith(FILE_SCHEME) ? mediaUrl.substring(FILE_SCHEME.length()) : mediaUrl;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = MediaUtils.calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Put the media into the view, then tell the callback
	 * 
	 * @param view
	 * @param bitmap
	 * @param mediaCallback
	 */
	private void setMedia(View view, Bitmap bitmap, MediaCallback mediaCallback) {
		if (view instanceof IImageElementView) {
			((IImageElementView) view).setContent(bitmap, ElementContentTypeEnum.VALUE);
		} else if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		}
		if (mediaCallback != null) {
			mediaCallback.finish();
		}
	}

	/**
	 * Remove and return the views waiting for the url
	 * 
	 * @param url
	 * @return Map<View, WaitingMedia>
	 */
	private Map<View, WaitingMedia> takeWaitingViews(String url) {
		Map<View, WaitingMedia> served = new LinkedHashMap<View, WaitingMedia>();
		Iterator<Map.Entry<View, WaitingMedia>> it = waitingViews.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<View, WaitingMedia> entry = it.next();
			if (entry.getValue().url.equals(url)) {
				served.put(entry.getKey(), entry.getValue());
				it.remove();
			}
		}
		return served;
	}

	@Override
	public void receiveResult(String url, Bitmap bitmap) {
		runningTasks.remove(url);
		if (cache != null) {
			cache.put(url, bitmap);
		}
		for (Map.Entry<View, WaitingMedia> entry : takeWaitingViews(url).entrySet()) {
			setMedia(entry.getKey(), bitmap, entry.getValue().mediaCallback);
		}
	}

	@Override
	public void receiveError(String url, int statusCode) {
		runningTasks.remove(url);
		Log.e(TAG, "Cannot load media " + url + " (status " + statusCode + ")");
		takeWaitingViews(url);
	}

	/**
	 * A view's pending load
	 */
	private static class WaitingMedia {
		final String url;
		final int width;
		final int height;
		final MediaCallback mediaCallback;

		WaitingMedia(String url, int width, int height, MediaCallback mediaCallback) {
			this.url = url;
			this.width = width;
			this.height = height;
			this.mediaCallback = mediaCallback;
		}
	}

}
