package com.zenravel.client.android.mobyk.services.abstr;

/**
 * Interface to define command which can be executed whitout knowing comportement to define correctly
 * result behavior.
 * Methods:
 * - {@link #setListener setListener} to set the listener
 * - execute to launch the command wish can/must dispatch action if result is succeed or not
 */
public interface SimpleCommandInterface {

    void execute();

    /**
     * AbstractActionCommand throws UnsupportedOperationException here unless overridden.
     */
    void cancel();

    void dealSuccess(Object result);

    /**
     * Codes seen here: 600 when the request task cannot be created, 703 when preparation is
     * refused, otherwise the code from the request error.
     */
    void dealError(int errorCode);

    void setListener(CommandListener listener);

    /**
     * Fully Qualified Path, used for identification
     *
     * @return the command name
     */
    String getName();
}
