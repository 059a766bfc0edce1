package com.zenravel.plugin.proxy;

/**
 * Receives the life cycle of a {@link Command}: started when it begins to execute, will-canceled
 * when it is cancelled while running, finished with the command's data as result.
 */
public interface CommandListener {

    void commandStarted(Command command);

    void commandWillCanceled(Command command);

    void commandFinished(Command command, Object result);
}
