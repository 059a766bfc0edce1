package com.zenravel.client.android.mobyk.services.requestManager;

import com.zenravel.client.android.mobyk.exception.RequestException;

/**
 * Receives the outcome of a request task on the UI thread: a result under the request method name,
 * or an error.
 */
public interface RequestTaskDelegate {

    void receiveResult(String method, Object result);

    void receiveError(RequestException exception);
}
