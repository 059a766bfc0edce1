package com.zenravel.client.android.mobyk.exception;

import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

/**
 * Failure of a request, handed to a RequestTaskDelegate. It carries the request method it belongs
 * to (e.g. "mur/client/session"), the kind of error and a code: the HTTP status, or the code given
 * by the failing layer.
 */
public class RequestException extends Exception {

    private final String method;
    private final RequestTask.RequestTaskErrorType errorType;
    private final int codeError;

    public RequestException(String method, RequestTask.RequestTaskErrorType errorType, int codeError, String message) {
        super(message);
        this.method = method;
        this.errorType = errorType;
        this.codeError = codeError;
    }

    public RequestException(String method, RequestTask.RequestTaskErrorType errorType, int codeError, String message, Throwable cause) {
        super(message, cause);
        this.method = method;
        this.errorType = errorType;
        this.codeError = codeError;
    }

    public String getMethod() {
        return method;
    }

    public RequestTask.RequestTaskErrorType getErrorType() {
        return errorType;
    }

    public int getCodeError() {
        return codeError;
    }
}
