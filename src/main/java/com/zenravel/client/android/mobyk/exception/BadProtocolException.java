/*
 * Checked exception that carries a current and a required int beside its message, so a catcher can
 * compare or report the two values.
 */
package com.zenravel.client.android.mobyk.exception;

public class BadProtocolException extends Exception {
    private final int mCurrent;
    private final int mRequired;

    public BadProtocolException(int current, int required,String msg) {
        super(msg);
        this.mCurrent = current;
        this.mRequired = required;
    }

    public int getCurrent() {
        return mCurrent;
    }

    public int getRequired() {
        return mRequired;
    }
}
