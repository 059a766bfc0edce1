package com.zenravel.client.android.mobyk.exception;

/**
 * A read or write of a context variable that cannot be done (unknown variable, value of the wrong
 * type, no container for its scope).
 */
public class ContextOperationException extends Exception {

    public ContextOperationException(String msg) {
        super(msg);
    }
}
