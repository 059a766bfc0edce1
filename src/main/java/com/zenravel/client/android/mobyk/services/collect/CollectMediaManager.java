/*
 * submitMedia reports onStarted at once, shrinks and JPEG-encodes the bitmap to base64 in an
 * AsyncTask, then hands the string to a fresh CollectMediaRequestTask on the UI thread. That task
 * posts the form and, in makeSuccess, turns the JSON answer into a MediaDescriptorVo or a
 * PARSE_ERROR. Its delegate forwards either one to the listener field, which is read only when the
 * answer arrives.
 */
package com.zenravel.client.android.mobyk.services.collect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.ImagePickerActionVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractCollectMediaManager;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the picture to the platform: at most 720 px wide or high, JPEG quality 40, base64.
 * POST {api}collect/media/upload?appId=<id>, form fields "file" (the base64 data) and "filename";
 * the answer {"uid": "...", "url": "..."} gives the media id and URL.
 */
public class CollectMediaManager extends AbstractCollectMediaManager {

    private static final int MAX_SIZE = 720;

    public CollectMediaManager(Context context) {
        super(context);
    }

    @Override
    public void submitMedia(Bitmap bitmap, ImagePickerActionVo action) {
        // The listener must be set before this call; onStarted fires on the caller's thread before
        // any encoding starts.
        listener.onStarted();

        // The picture is encoded off the UI thread, then sent.
        new AsyncTask<Bitmap, Void, String>() {
            @Override
            protected String doInBackground(Bitmap... bitmaps) {
                Bitmap media = bitmaps[0];
                // Only a side above 720 triggers resizing: a 700x500 picture is kept as it is,
                // while a 1440x960 one goes through getResizedBitmap with 720 as both bounds.
                if (media.getWidth() > MAX_SIZE || media.getHeight() > MAX_SIZE) {
                    media = MediaUtils.getResizedBitmap(media, MAX_SIZE, MAX_SIZE);
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                media.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                // NO_WRAP keeps the base64 text free of line breaks, so the form field holds one
                // unbroken value.
                return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            }

            @Override
            protected void onPostExecute(String mediaBase64) {
                // This runs on the UI thread, and each media gets its own request task.
                CollectMediaRequestTask task = new CollectMediaRequestTask(getContext());
                task.delegate = new RequestTaskDelegate() {
                    @Override
                    public void receiveResult(String method, Object result) {
                        // makeSuccess below passes on a MediaDescriptorVo as the result; a
                        // listener swapped in by setListener meanwhile is the one that receives
                        // it.
                        listener.onFinished((MediaDescriptorVo) result);
                    }

                    @Override
                    public void receiveError(RequestException exception) {
                        listener.onFailed(exception);
                    }
                };
                task.uploadMedia(mediaBase64);
            }
        }.execute(bitmap);
    }

    /**
     * The upload request; its result is the MediaDescriptorVo of the stored media.
     */
    static class CollectMediaRequestTask extends MobyApiRequestTask {

        private static final String TAG = "CollectMediaRequestTask";

        CollectMediaRequestTask(Context context) {
            super(context);
        }

        void uploadMedia(String mediaBase64) {
            String url = RequestTask.getApiUrl(getContext()) + getMethod() + "?appId=" + MobyKActivity.currentApplicationId;
            // The random UUID name with a .jpeg suffix matches the JPEG encoding and keeps uploads
            // from sharing a filename.
            executeFormPost(url, "file", mediaBase64, "filename", UUID.randomUUID().toString() + ".jpeg");
        }

        @Override
        protected void makeSuccess(Object result) {
            try {
                JSONObject json = (JSONObject) result;
                MediaDescriptorVo media = new MediaDescriptorVo();
                media.setId(json.getString("uid"));
                media.setUrl(json.getString("url"));
                super.makeSuccess(media);
            } catch (JSONException | ClassCastException e) {
                Log.e(TAG, "[makeSuccess] Failed to read the uploaded media: " + result, e);
                makeError(new RequestException(getMethod(), RequestTaskErrorType.PARSE_ERROR, getStatusCode(), e.getMessage(), e));
            }
        }

        @Override
        public String getMethod() {
            return RequestTask.COLLECT_MEDIA_METHOD;
        }
    }
}
