package com.zenravel.client.android.mobyk.services.abstr;

/**
 * Interface used for "Action" command
 *
 * Basic callback with success or error
 */
public interface CommandListener  {


    /**
     * AbstractActionCommand reports only through commandHasSucceeded and commandHasFailed.
     */
    void commandHasSucceeded(Object result);

    void commandHasFailed(int errorCode);

    void commandIsCompleted(String name);

    void commandIsCanceled(String name);

}
