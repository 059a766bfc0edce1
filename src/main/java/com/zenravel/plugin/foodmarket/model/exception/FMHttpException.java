/*
 * Checked exception that records an HTTP status code and puts it in the message.
 */
package com.zenravel.plugin.foodmarket.model.exception;

public class FMHttpException extends Exception {
    int mErrorCode;

    public FMHttpException(int code) {
        super("HTTP Error code : " + code);
        mErrorCode = code;
    }
}
