/*
 * Checked exception that holds only a message, with no type or cause.
 */
package com.zenravel.plugin.foodmarket.model.exception;

public class FMVerifyException extends Exception {
    public FMVerifyException(String detailMessage) {
        super(detailMessage);
    }
}
