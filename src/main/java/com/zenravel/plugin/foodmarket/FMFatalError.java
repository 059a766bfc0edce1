/*
 * An unchecked Error carrying a message, optionally with the exception that caused it.
 */
package com.zenravel.plugin.foodmarket;

public class FMFatalError extends Error{
    public FMFatalError(String message) {
        super(message);
    }

    public FMFatalError(String message, Exception e) {
        super(message, e);
    }
}
