/*
 * Downloads an image on an AsyncTask background thread and reports it to a delegate, scaled down
 * when large. execute(url) runs doInBackground, which calls downloadAvatar. That method follows
 * 301/302 redirects recursively and reads the image bounds from one response. It then requests the
 * same URL again to decode the bitmap with a sample size. onPostExecute runs on the UI thread and
 * calls receiveResult or receiveError; the url and statusCode fields carry state from the
 * background work to that callback.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class MediaRequestTask extends AsyncTask<String, Void, Bitmap> {

    public MediaRequestTaskDelegate delegate;
    private final String TAG = "MediaRequestTask";
    /**
     * Holds the URL first requested, even after redirects, so the delegate receives the key the
     * caller used.
     */
    String url = null;
    HttpURLConnection connection;

    private boolean isRunning;
    private long startTime;
    /**
     * Status of the last response received; it stays 0 on a fresh task if no response arrived.
     */
    private int statusCode;

    Bitmap downloadAvatar(String url) {
        // The first attempt requests the same URL it reports.
        return downloadAvatar(url, url);
    }

    /**
     * Downloads avatar
     *
     * @param url     avatar URL to download
     * @param sendUrl URL actually requested, differs from {@code url} after a redirect
     * @return a bitmap or {@code null} if an error occurred.
     */
    Bitmap downloadAvatar(String url, String sendUrl) {
        this.url = url;
        // Each call, including each redirect step, creates its own client, which the finally block
        // closes.
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

        final HttpGet getRequest = new HttpGet(sendUrl);
        getRequest.setHeader(MobyKActivity.headerTokenKey, MobyKActivity.currentTokenAuth);

        startTime = System.currentTimeMillis();
        try {
            HttpResponse response = client.execute(getRequest);
            statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {

                // find 301 or 302 --> redirect
                if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                    Header locationHeader = response.getFirstHeader("Location");
                    if (locationHeader != null) {
                        String redirectURL = locationHeader.getValue();
                        Log.i(TAG, "Use redirect : " + redirectURL);
                        return downloadAvatar(url, redirectURL);

                    }
                }
                // Any other non-200 status, or a redirect without Location, yields null, and
                // statusCode is left for receiveError.
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();

                    // First decode with inJustDecodeBounds=true to check dimensions
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds only outWidth/outHeight are filled and no pixels are
                    // allocated, but the stream is consumed.
                    BitmapFactory.decodeStream(inputStream, null, options);

                    int reqWidth = 1024, reqHeight = 1024;
                    // Calculate inSampleSize
                    if (options.outWidth >= reqWidth || options.outHeight >= reqHeight) {
                        // The sample size is set only when either side reaches 1024; an 800x600
                        // image keeps the default and decodes at full size, while 2048x1000
                        // qualifies because its width is at least 1024.
                        options.inSampleSize = MediaUtils.calculateInSampleSize(options, reqWidth, reqHeight);
                    }

                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    // download new flux
                    response = client.execute(getRequest);

                    // The bounds pass used up the first body, so the same request is executed
                    // again and this second stream is decoded with the sample size.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.getEntity().getContent(), null, options);
                    // Only the last 20 characters are logged; Math.max keeps shorter URLs from
                    // giving a negative index.
                    Log.d(TAG, "Finished download url: " + url.substring(Math.max(0, url.length() - 20)));
                    Log.d(TAG, "Finished download url, time: " + (System.currentTimeMillis() - startTime) + " ms");
                    return bitmap;

                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException or IllegalStateException
            getRequest.abort();
        } finally {
            if (client != null) {
                client.close();
            }
        }
        // Reached after any caught exception or when a 200 response had no entity.
        return null;
    }

    @Override
    protected void onPreExecute() {
        // isRunning is true from here until the end of onPostExecute; both run on the UI thread.
        isRunning = true;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first argument is used as the URL.
        return downloadAvatar(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (delegate != null) {
            if (bitmap != null) {
                delegate.receiveResult(url, bitmap);
            } else {
                // A null bitmap is reported with the last status code, which may be 200 if
                // decoding failed.
                delegate.receiveError(url, statusCode);
            }
        }
        isRunning = false;
    }


    public boolean isRunning() {
        return isRunning;
    }

    public String getUrl() {
        return url;
    }
}
