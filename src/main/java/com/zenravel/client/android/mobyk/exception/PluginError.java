package com.zenravel.client.android.mobyk.exception;

/**
 * Fatal misuse or failure inside a plugin. Like CoreError it extends Error, so catch (Exception)
 * blocks do not stop it.
 */
public class PluginError extends Error {

    public PluginError(String msg) {
        super(msg);
    }

    public PluginError(String msg, Throwable cause) {
        super(msg, cause);
    }
}
