/*
 * Runs actions through a table of commands keyed by instruction name. enable stores the activity
 * and lets the subclass fill the table, disable empties it, and executeAction looks up the
 * command, attaches the listener, prepares it with the activity and then executes it.
 */
package com.zenravel.client.android.mobyk.services.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract implementation of {@link AbstractActionServiceAdapter}
 */
public abstract class AbstractMurActionService implements AbstractActionServiceAdapter {

    private Map<String, ActionCommandInterface> commands = new HashMap<>();
    private boolean enabled;
    private MobyKActivity root;


    @Override
    public void enable(MobyKActivity activity) {
        root = activity;
        enabled = true;
        initializeCommands(commands);
    }

    @Override
    public void disable() {
        root = null;
        enabled = false;
        commands.clear();
    }

    @Override
    public void executeAction(ActionVo action) {
        executeAction(action, null);
    }

    @Override
    public void executeAction(ActionVo action, CommandListener commandListener) {
        // While disabled, actions are ignored without any callback.
        if (isEnabled()) {
            ActionCommandInterface cmd = commands.get(action.getInstruction());
            // The one-argument overload passes null here, which replaces any listener left from an
            // earlier call on the same command.
            cmd.setListener(commandListener);
            if (cmd.prepareToExecute(root, action)) {
                cmd.execute();
            } else {
                // A refused preparation reports error code 703 through the command to its
                // listener.
                cmd.dealError(703);
            }
        }
    }

    protected abstract void initializeCommands(Map<String, ActionCommandInterface> commands);

    public boolean isEnabled() {
        return enabled;
    }

    public MobyKActivity getRoot() {
        return root;
    }
}
