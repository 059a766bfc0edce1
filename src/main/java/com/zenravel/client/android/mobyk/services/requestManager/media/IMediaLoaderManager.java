package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.content.Context;
import android.view.View;

/**
 * Loads media (images) into views. A view waits for its media from addRequest until the media is
 * shown or removeWaitingView is called for it.
 */
public interface IMediaLoaderManager {

    /**
     * Called once the requested media has been put into the view.
     */
    interface MediaCallback {
        void finish();
    }

    /**
     * While locked, the loader does not start new loads.
     */
    void setLocked(boolean locked);

    /**
     * Maximum number of media kept in memory.
     */
    void setMaxCache(int maxCache);

    /**
     * Loads the media at source (a url, a local file or a media path of the media server) at the
     * given pixel size into the view.
     */
    void addRequest(Context context, String source, int width, int height, View view);

    void addRequest(Context context, String source, int width, int height, View view, MediaCallback mediaCallback);

    /**
     * Drops any pending load for the view.
     */
    void removeWaitingView(View view);
}
