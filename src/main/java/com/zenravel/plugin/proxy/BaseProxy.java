package com.zenravel.plugin.proxy;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A named service of the engine (registered in {@link CustomContextApiFacade}) that runs the
 * commands registered under a type. A command that is not single-instance is run as a new
 * instance of its class on each execution.
 */
public abstract class BaseProxy {

    private static final String TAG = "BaseProxy";

    private final String name;
    private final Map<String, Command> commands = new HashMap<String, Command>();

    public BaseProxy(String name) {
        this(null, name);
    }

    public BaseProxy(IMobyContext context, String name) {
        this.name = name;
        initializeProxy(context);
    }

    /**
     * Called from the constructor (with a null context for the name-only constructor): registers
     * the proxy's commands.
     */
    protected void initializeProxy(IMobyContext context) {
    }

    public String getName() {
        return name;
    }

    public void registerCommand(Command command, String type) {
        commands.put(type, command);
    }

    public void executeCommand(IMobyContext uiContext, String type, Object data) {
        executeCommand(uiContext, type, data, null);
    }

    public void executeCommand(IMobyContext uiContext, String type, Object data, CommandListener listener) {
        Command command = commands.get(type);
        if (command == null) {
            Log.e(TAG, "[" + name + "] no command registered for " + type);
            return;
        }
        if (!command.isSingleInstance()) {
            try {
                command = command.getClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e(TAG, "[" + name + "] cannot create command " + command.getClass().getName(), e);
                return;
            }
        }
        command.setCommandListener(listener);
        command.execute(uiContext, data);
    }
}
