/*
 * Unchecked Error that wraps a message and, optionally, a causing Exception.
 */
package com.zenravel.client.android.mobyk.exception;

public class CoreError extends Error {

	public CoreError(String msg) {
		super(msg);
	}

    public CoreError(String msg, Exception e) {
        super(msg,e);
    }
}
