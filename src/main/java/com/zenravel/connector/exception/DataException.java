package com.zenravel.connector.exception;

/**
 * Checked error for request data that cannot be used to build an HTTP call.
 */
public class DataException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataException(String message) {
        super(message);
    }
}
