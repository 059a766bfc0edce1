package com.zenravel.core.network.model;

/**
 * Failure of a platform API call. The status code is the HTTP status of the answer, 200 when the
 * answer came but could not be read, and 0 when no answer came (no network, timeout).
 */
public class MobyNetworkException extends Exception {

    private final int mStatusCode;

    public MobyNetworkException(int statusCode, String message) {
        super(message);
        this.mStatusCode = statusCode;
    }

    public MobyNetworkException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
