/*
 * Resolves the media loader class once by name, then builds a fresh instance for each activity
 * through reflection. initializeMediaLoader must run before getMediaLoader, because getMediaLoader
 * relies on the static class it stores. A MEDIA service name set in the custom properties takes
 * priority over the default name passed in.
 */
package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.app.Activity;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ServiceType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.utils.CustomProperties;

import java.lang.reflect.InvocationTargetException;

public class MediaLoaderFactory {
	private static final String TAG = MediaLoaderFactory.class.getSimpleName();

	private static Class<IMediaLoaderManager> sMediaLoaderClass;

	/**
	 * initializeMediaLoader
	 * 
	 * @param defaultMediaLoaderName
	 * @throws MobyKException
	 */
	@SuppressWarnings("unchecked")
	public static void initializeMediaLoader(String defaultMediaLoaderName) throws MobyKException {
		// Set default media loader
		CustomProperties cp = CustomProperties.getInstance();
		String mediaLoaderClassName = cp.getService(ServiceType.MEDIA);
		if (mediaLoaderClassName == null)
			mediaLoaderClassName = defaultMediaLoaderName;

		try {
			// Test class loading
			sMediaLoaderClass = (Class<IMediaLoaderManager>) Class.forName(mediaLoaderClassName);
			sMediaLoaderClass.getConstructor(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new MobyKException("Media loader class not found : " + mediaLoaderClassName);
		} catch (NoSuchMethodException e) {
			throw new MobyKException("Media loader class bad constructor : " + mediaLoaderClassName, e);
		}
	}

	/**
	 * getMediaLoader
	 * 
	 * @param activity
	 * @return
	 */
	public static IMediaLoaderManager getMediaLoader(Activity activity) {
		return loadDefaultMediaLoader(activity);
	}

	/**
	 * loadDefaultMediaLoader
	 * 
	 * @param activity
	 * @return
	 */
	private static IMediaLoaderManager loadDefaultMediaLoader(Activity activity) {
		IMediaLoaderManager mediaLoaderManager = null;

		try {
			// Reflection failures are logged and null is returned, so callers must cope with a
			// null loader. The result is cast to AbstractMediaLoaderManager, so the configured
			// class must extend it and not only implement the interface.
			mediaLoaderManager = (AbstractMediaLoaderManager) sMediaLoaderClass.getConstructor(Activity.class).newInstance(activity);
		} catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return mediaLoaderManager;
	}

}
