package com.zenravel.client.android.mobyk.services.requestManager;

import android.graphics.Bitmap;

/**
 * Receives the outcome of a MediaRequestTask, keyed by the URL first requested.
 */
public interface MediaRequestTaskDelegate {

    void receiveResult(String url, Bitmap bitmap);

    /**
     * statusCode is the last HTTP status received, 0 when no response came.
     */
    void receiveError(String url, int statusCode);
}
