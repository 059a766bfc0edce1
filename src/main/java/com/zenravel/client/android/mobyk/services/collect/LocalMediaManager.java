package com.zenravel.client.android.mobyk.services.collect;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.ImagePickerActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractCollectMediaManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

import java.io.File;
import java.util.UUID;

/**
 * Keeps the picture on the device ("source": "LOCAL"): it is written, at most 720 px wide or high,
 * in the cache directory under a new name. The media id is that name and its URL the file:// URL
 * of the file, which the media loaders read as it is.
 */
public class LocalMediaManager extends AbstractCollectMediaManager {

    private static final int MAX_SIZE = 720;

    public LocalMediaManager(Context context) {
        super(context);
    }

    @Override
    public void submitMedia(Bitmap bitmap, ImagePickerActionVo action) {
        listener.onStarted();

        final Context context = getContext();
        new AsyncTask<Bitmap, Void, String>() {
            @Override
            protected String doInBackground(Bitmap... bitmaps) {
                Bitmap media = bitmaps[0];
                if (media.getWidth() > MAX_SIZE || media.getHeight() > MAX_SIZE) {
                    media = MediaUtils.getResizedBitmap(media, MAX_SIZE, MAX_SIZE);
                }
                // Null when the file could not be written.
                return MediaUtils.writeBitmapToCacheWithName(context, UUID.randomUUID().toString() + ".png", media);
            }

            @Override
            protected void onPostExecute(String name) {
                if (name != null) {
                    MediaDescriptorVo media = new MediaDescriptorVo();
                    media.setId(name);
                    media.setUrl(Uri.fromFile(new File(context.getCacheDir(), name)).toString());
                    listener.onFinished(media);
                } else {
                    listener.onFailed(new RequestException(RequestTask.COLLECT_MEDIA_METHOD, RequestTask.RequestTaskErrorType.INTERNAL_ERROR, ResponseVo.ERROR_CODE_UKNOW, "Failed to write the media"));
                }
            }
        }.execute(bitmap);
    }
}
