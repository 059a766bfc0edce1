package com.zenravel.connector.exception;

/**
 * Checked error raised while preparing an HTTP call. Not to be confused with the Apache
 * HttpException classes.
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }
}
