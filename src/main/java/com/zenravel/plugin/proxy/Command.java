package com.zenravel.plugin.proxy;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

/**
 * A job of the engine. It runs on a data object, may finish later (asynchronously) and reports
 * its start, cancellation and end to its listener. The data object doubles as the result given to
 * {@link CommandListener#commandFinished(Command, Object)}.
 */
public interface Command {

    void execute(IMobyContext uiContext, Object data);

    void setCommandListener(CommandListener listener);

    /**
     * Ends the command and reports its data to the listener.
     */
    void finished();

    void cancel();

    boolean isRunning();

    /**
     * When false, a proxy runs a new instance of the command's class for each execution, so that
     * per-run state is not shared.
     */
    boolean isSingleInstance();

    Object getData();

    void setData(Object data);
}
