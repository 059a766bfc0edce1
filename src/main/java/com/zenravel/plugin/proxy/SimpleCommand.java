package com.zenravel.plugin.proxy;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

/**
 * Base of the engine's commands. execute() keeps the data, marks the command running and tells the
 * listener; subclasses call super.execute first and finished() when their work is done.
 */
public abstract class SimpleCommand implements Command {

    private CommandListener commandListener;
    private Object data;
    private boolean running = false;

    @Override
    public void execute(IMobyContext uiContext, Object data) {
        this.data = data;
        running = true;
        if (commandListener != null) {
            commandListener.commandStarted(this);
        }
    }

    @Override
    public void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    @Override
    public void finished() {
        running = false;
        if (commandListener != null) {
            commandListener.commandFinished(this, getData());
        }
    }

    @Override
    public void cancel() {
        // Only a running command reports its cancellation.
        if (running) {
            running = false;
            if (commandListener != null) {
                commandListener.commandWillCanceled(this);
            }
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isSingleInstance() {
        return true;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }
}
