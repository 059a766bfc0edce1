package com.zenravel.plugin.proxy;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its sub-commands in order, all on the same data object, then finishes. When async (the
 * default) each sub-command is started once the previous one has finished; otherwise they are run
 * one after the other in one pass. A cancelled sub-command cancels the macro command.
 */
public abstract class MacroCommand extends SimpleCommand {

    private final List<Command> subCommands = new ArrayList<Command>();
    private int nextIndex = 0;
    private Command currentCommand = null;

    public MacroCommand() {
        initializeMacroCommand();
    }

    /**
     * Called from the constructor: adds the sub-commands known before execution.
     */
    public abstract void initializeMacroCommand();

    public void addSubCommands(Command... commands) {
        for (Command command : commands) {
            subCommands.add(command);
        }
    }

    public List<Command> getSubCommands() {
        return subCommands;
    }

    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(IMobyContext uiContext, Object data) {
        super.execute(uiContext, data);
        nextIndex = 0;
        executeNextCommand(uiContext, data);
    }

    protected void executeNextCommand(final IMobyContext mobyContext, final Object pData) {
        if (!isAsync()) {
            while (isRunning() && nextIndex < subCommands.size()) {
                currentCommand = subCommands.get(nextIndex++);
                currentCommand.setCommandListener(new CommandListener() {
                    @Override
                    public void commandStarted(Command command) {
                    }

                    @Override
                    public void commandWillCanceled(Command command) {
                        MacroCommand.this.cancel();
                    }

                    @Override
                    public void commandFinished(Command command, Object result) {
                    }
                });
                currentCommand.execute(mobyContext, pData);
            }
            currentCommand = null;
            if (isRunning()) {
                finished();
            }
            return;
        }

        if (nextIndex < subCommands.size()) {
            final Command command = subCommands.get(nextIndex++);
            currentCommand = command;
            command.setCommandListener(new CommandListener() {
                @Override
                public void commandStarted(Command command) {
                }

                @Override
                public void commandWillCanceled(Command command) {
                    MacroCommand.this.cancel();
                }

                @Override
                public void commandFinished(Command command, Object result) {
                    if (currentCommand == command && isRunning()) {
                        currentCommand = null;
                        executeNextCommand(mobyContext, pData);
                    }
                }
            });
            command.execute(mobyContext, pData);
        } else {
            currentCommand = null;
            finished();
        }
    }

    @Override
    public void cancel() {
        // The running sub-command is detached before it is cancelled, so it does not call back here.
        Command current = currentCommand;
        currentCommand = null;
        if (current != null && current.isRunning()) {
            current.setCommandListener(null);
            current.cancel();
        }
        super.cancel();
    }
}
