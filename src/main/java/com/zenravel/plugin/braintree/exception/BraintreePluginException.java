/*
 * Checked exception that carries an integer error code alongside the usual message and cause;
 * every constructor requires the code, and getCode returns it unchanged.
 */
package com.zenravel.plugin.braintree.exception;

public class BraintreePluginException extends Exception {

    /**
     * Set once by the constructor as a plain int, so callers may pass a NonceErrors getValue() or
     * any other number.
     */
    private int mErrorCode;

    public BraintreePluginException(int error) {
        super();
        mErrorCode = error;
    }

    public BraintreePluginException(int error, String message) {
        super(message);
        mErrorCode = error;
    }

    public BraintreePluginException(int error, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = error;
    }

    public BraintreePluginException(int error, Throwable cause) {
        super(cause);
        mErrorCode = error;
    }

    public int getCode()
    {
        return mErrorCode;
    }
}
