/*
 * Turns a media source string into a loadable URL and hands it to a subclass's loadMedia, while
 * keeping per-loader cache size and lock settings. The constructor reads the image-proxy switch
 * and proxy host once from the properties and holds the activity weakly. addRequest is the entry
 * point. It skips views the user has edited, and it clears the waiting state when the source is
 * null or empty. Otherwise it resolves the URL through the instance getMediaUrl: file URLs pass
 * through untouched, http URLs may go through the proxy, and relative paths become cropped media
 * paths.
 */
package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.PropertiesEnum;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.utils.PathGeneratorUtil;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.client.android.mobyk.view.element.IImageElementView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public abstract class AbstractMediaLoaderManager implements IMediaLoaderManager {

	// TAG
	private final String TAG = AbstractMediaLoaderManager.class.getSimpleName();

	// Context
	protected WeakReference<Activity> contextRef;

	// Settings
	private int maxCache;
	private boolean locked = false;

	// Proxy Settings
	private boolean useProxy = false;
	private String proxyAddress;

	/**
	 * Constructor
	 * 
	 * @param act
	 */
	public AbstractMediaLoaderManager(Activity act) {
		// Held weakly so the loader does not keep a finished activity alive, which means
		// getContext can return null once the activity is collected.
		contextRef = new WeakReference<Activity>(act);
		useProxy = PropertiesUtil.isProxyImageUsed(act);
		proxyAddress = PropertiesUtil.getProperties(act, PropertiesEnum.PROXY_IMAGE_HOST);
	}

	// ###########
	// Getters /
	// Setters
	// ###########

	public Activity getContext() {
		return contextRef.get();
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * SetMaxCache
	 * 
	 * @param maxCache
	 */
	@Override
	public void setMaxCache(int maxCache) {
		this.maxCache = maxCache;
	}

	/**
	 * getMaxCache
	 * 
	 * @return int
	 */
	public int getMaxCache() {
		return maxCache;
	}

	/**
	 * Build the cropped media url for a media path
	 * 
	 * @param context
	 * @param mediaPath
	 * @param width
	 * @param height
	 * @return String
	 */
	public static String getMediaUrl(Context context, String mediaPath, int width, int height) {
		String retour;
		// Any string starting with "http", "https" included, is treated as absolute and returned
		// unchanged; anything else is taken as a path on the media server for the current
		// application id.
		if (mediaPath.startsWith("http")) {
			retour = mediaPath;
		} else {
			retour = PathGeneratorUtil.buildCroppedMediaPath(RequestTask.getMediasUrl(context),
					MobyKActivity.currentApplicationId, mediaPath, width, height);
		}
		return retour;
	}

	/**
	 * Build the media url for a media path, through the proxy if it is used
	 * 
	 * @param mediaPath
	 * @param width
	 * @param height
	 * @return String
	 */
	public String getMediaUrl(String mediaPath, int width, int height) {
		String retour;
		if (mediaPath.startsWith("file://")) {
			retour = mediaPath;
		} else if (mediaPath.startsWith("http")) {
			mediaPath = mediaPath.replace(" ", "%20");
			if (useProxy)
				retour = translateUrlProxy(mediaPath, width, height);
			else
				retour = mediaPath;
		} else {
			retour = PathGeneratorUtil.buildCroppedMediaPath(RequestTask.getMediasUrl(getContext()),
					MobyKActivity.currentApplicationId, mediaPath, width, height);
		}
		return retour;
	}

	/**
	 * translateUrlProxy
	 * 
	 * @param url
	 * @return String
	 */
	private String translateUrlProxy(String url, int width, int height) {
		String source = "";
		try {
			// The url is encoded twice for the proxy
			source = URLEncoder.encode(url, "UTF-8");
			source = URLEncoder.encode(source, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PathGeneratorUtil.buildCroppedMediaPath(proxyAddress, MobyKActivity.currentApplicationId, source, width, height);
	}

	@Override
	public void addRequest(Context context, String source, int width, int height, View view) {
		addRequest(context, source, width, height, view, null);
	}

	@Override
	public void addRequest(Context context, String source, int width, int height, View view, MediaCallback mediaCallback) {
		// A view whose image the user has edited is left alone, so a remote load never overwrites
		// the edit and no callback is made.
		if (view instanceof IImageElementView && ((IImageElementView) view).isUserEdited()) {
			return;
		}
		// A null or empty source loads nothing; the view's waiting state is removed instead.
		if (source != null && !source.isEmpty()) {
			String mediaUrl = getMediaUrl(source, width, height);
			loadMedia(context, mediaUrl, width, height, view, mediaCallback);
		} else {
			removeWaitingView(view);
		}
	}

	public abstract void loadMedia(Context context, String mediaUrl, int width, int height, View view,
			MediaCallback mediaCallback);

}
