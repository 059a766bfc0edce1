package com.zenravel.client.android.mobyk.exception;

/**
 * Checked exception of the engine: a module, an action or a response could not be built or used.
 */
public class MobyKException extends Exception {

    public MobyKException(String msg) {
        super(msg);
    }

    public MobyKException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
