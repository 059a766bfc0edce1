/*
 * Base for activity commands: prepareToExecute stores the activity and action that the subclass's
 * execute uses, executionComplete clears them, and dealSuccess and dealError forward results to an
 * optional listener.
 */
package com.zenravel.client.android.mobyk.services.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

/**
 * Abstract implementation of {@link ActionCommandInterface}
 * <p/>
 * Define listener and how to deal Error / Success
 */
public abstract class AbstractActionCommand implements ActionCommandInterface {

    /**
     * Set by prepareToExecute and nulled by executionComplete, so both are only valid between
     * those two calls.
     */
    protected ActionVo action;
    protected MobyKActivity root;
    private CommandListener commandListener;

    public AbstractActionCommand() {

    }

    @Override
    public boolean prepareToExecute(MobyKActivity root, ActionVo action) {
        this.root = root;
        this.action = action;
        // Accepts every action; a subclass that must check the action can override this and return
        // false.
        return true;
    }

    @Override
    abstract public void execute();


    public void executionComplete() {
        action = null;
        root = null;
    }

    @Override
    public void setListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }


    @Override
    public void cancel() {
        throw new UnsupportedOperationException();
    }


    @Override
    public void dealSuccess(Object result) {
        // With no listener set, the result is dropped silently.
        if (commandListener != null) {
            commandListener.commandHasSucceeded(result);
        }
    }

    @Override
    public void dealError(int erreurCode) {
        if (commandListener != null) {
            commandListener.commandHasFailed(erreurCode);
        }
    }

}
