package com.zenravel.connector.exception;

/**
 * Checked error of a connector call, carrying a numeric code: an HTTP status for a refused call,
 * a negative connector code (-230xx) for a local failure.
 */
public class ConnectorException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int codeError;

    public ConnectorException(int codeError, String message) {
        super(message);
        this.codeError = codeError;
    }

    public ConnectorException(int codeError, String message, Throwable cause) {
        super(message, cause);
        this.codeError = codeError;
    }

    public int getCodeError() {
        return codeError;
    }
}
