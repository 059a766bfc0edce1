package com.zenravel.connector.exception;

/**
 * Checked error of a security step (for example a login made to sign a request) that could not
 * be completed; wraps the cause.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(Exception cause) {
        super(cause);
    }
}
