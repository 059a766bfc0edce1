/*
 * Pairs the message, and the optional cause, with a MurExceptionType that callers read through
 * getType to tell a rejected login apart from any other failure.
 */
package com.zenravel.client.android.mobyk.services.auth.exception;

/**
 * Failure of the user service, with its kind.
 */
public class MurException extends Exception {

    public enum MurExceptionType {
        BAD_LOGIN,
        UNKNOW_ERROR
    }

    private final MurExceptionType type;

    public MurException(String msg, MurExceptionType type) {
        super(msg);
        this.type = type;
    }

    public MurException(String msg, Throwable cause, MurExceptionType type) {
        super(msg, cause);
        this.type = type;
    }

    public MurExceptionType getType() {
        return type;
    }
}
