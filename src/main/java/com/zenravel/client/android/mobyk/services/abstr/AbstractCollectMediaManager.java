package com.zenravel.client.android.mobyk.services.abstr;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.ImagePickerActionVo;

import java.lang.ref.WeakReference;

/**
 * Takes the picture of an image picker and stores it (on the device or on a server), then gives
 * the stored media to its listener.
 */
public abstract class AbstractCollectMediaManager {

    /**
     * Progress of a submitted media, on the UI thread.
     */
    public interface OnLoadListener {

        void onStarted();

        void onFinished(MediaDescriptorVo mediaDescriptorVo);

        void onFailed(RequestException e);
    }

    /**
     * Held weakly so a pending media does not keep the activity alive.
     */
    private final WeakReference<Context> contextRef;
    protected OnLoadListener listener;

    public AbstractCollectMediaManager(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Replaces the listener, also for a media already submitted.
     */
    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the picture; the listener hears onStarted, then onFinished or onFailed.
     */
    public abstract void submitMedia(Bitmap bitmap, ImagePickerActionVo action);
}
