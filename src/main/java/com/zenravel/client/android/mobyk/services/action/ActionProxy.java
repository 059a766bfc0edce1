/*
 * Routes script and action execution through registered commands, and keeps a list of the commands
 * still running so that activity and module-view callbacks can be forwarded to them. executeAction
 * and executeScript pack their arguments into a map keyed by the PARAM_ constants. They dispatch
 * that map under COMMAND_EXECUTE or COMMAND_EVENT_RECEIVER, and initializeProxy must have
 * registered both command types first. Every dispatch goes through the overridden executeCommand,
 * whose listener adds a command to currentCommands when it starts and removes it when it finishes
 * or is about to be cancelled. bodyIsReady, beforeBodyIsReady and onActivityResult then walk a
 * copy of that list to reach the running commands.
 */
package com.zenravel.client.android.mobyk.services.action;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IActivityDelegate;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.IActionVo;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.services.action.command.EventReceiverCommand;
import com.zenravel.client.android.mobyk.services.action.command.ICallModuleCommand;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.SimpleContext;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.proxy.BaseProxy;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.MacroCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ActionProxy extends BaseProxy implements IActivityDelegate {

    private static final String TAG = "ActionProxy";
    public final static String NAME = ActionProxy.class.getSimpleName();
    public final static String RESULT_PHONE = "result_phone";
    public final static String RESULT_URL = "result_url";
    public final static String RESULT_VIDEO = "result_video";

    /**
     * Keys of the data map handed to commands. EventReceiverCommand and PluginInstructionExecutor
     * read the values back with these same keys, so renaming one here changes both the writing and
     * the reading side.
     */
    public final static String PARAM_ACTION = "PARAM_ACTION";
    public final static String PARAM_EVENTS = "PARAM_EVENTS";
    public final static String PARAM_SCRIPT_CONTEXT = "PARAM_SCRIPT_CONTEXT";
    public final static String PARAM_PLUGIN_PARAMS = "PARAM_PLUGIN_PARAMS";
    public final static String PARAM_VIEW_SELECTOR = "PARAM_VIEW_SELECTOR";
    public final static String PARAM_VIEW_OPERATION = "PARAM_VIEW_OPERATION";
    public final static String PARAM_TRACKING = "PARAM_TRACKING";
    public final static String PARAM_VIEW_SELECTOR_RESULT = "PARAM_VIEW_SELECTOR_RESULT";


    // COMMANDS
    public static final String COMMAND_EXECUTE = "com.zenravel.proxy.action.command.execute";
    /**
     * Command type names, used both as registration keys in initializeProxy and as the type
     * argument of executeCommand.
     */
    public static final String COMMAND_EVENT_RECEIVER = "com.zenravel.proxy.action.command.event.receiver";


    /**
     * Commands started through this proxy that have not yet finished or been cancelled. Only the
     * listener in executeCommand fills and empties it, and the forwarding callbacks read it
     * through snapshot copies.
     */
    public List<Command> currentCommands = new ArrayList<Command>();

    /**
     * Constructor
     *
     * @param uiContext
     * @param name
     */
    public ActionProxy(IMobyContext uiContext, String name) {
        super(uiContext, name);
    }

    /**
     * Execute un instruction ou un block
     *
     * @param uiContext
     * @param action
     */
    public void executeAction(IMobyContext uiContext, IActionVo action) {
        // Shortcut with no event parameters and no script context; both entries are still put into
        // the map, with null values.
        executeAction(uiContext, action, null, null);
    }

    /**
     * Execute un instruction ou un block
     *
     * @param uiContext
     * @param action
     */
    public void executeAction(IMobyContext uiContext, IActionVo action, Map<String, Object> paramEvents, IContextContainer scriptContext) {
        // Unlike executeScript, null paramEvents and scriptContext are stored as null entries
        // instead of being left out or replaced. The map goes to whatever command initializeProxy
        // resolved for COMMAND_EXECUTE.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(PARAM_ACTION, action);
        data.put(PARAM_EVENTS, paramEvents);
        data.put(PARAM_SCRIPT_CONTEXT, scriptContext);
        executeCommand(uiContext, COMMAND_EXECUTE, data);
    }

    /**
     * Runs a list of script blocks through EventReceiverCommand. A null script does nothing at
     * all, so no command is started or tracked.
     */
    public void executeScript(IMobyContext uiContext, List<MacroScriptVo> script, Map<String, Object> paramEvents, IContextContainer scriptContext) {
        if (script != null) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put(PARAM_ACTION, script);
            // Null events are simply left out of the map, so the receiver gets null from the
            // missing key either way.
            if (paramEvents != null) {
                data.put(PARAM_EVENTS, paramEvents);
            }
            // A fresh SCRIPT-scoped context is created when none is given, so each such run gets
            // its own variable scope. A caller can pass an existing container to share it between
            // runs.
            if (scriptContext == null) {
                IContextContainer sc = new SimpleContext(ScopeTypeEnum.SCRIPT);
                data.put(PARAM_SCRIPT_CONTEXT, sc);
            } else {
                data.put(PARAM_SCRIPT_CONTEXT, scriptContext);
            }
            executeCommand(uiContext, COMMAND_EVENT_RECEIVER, data);
        }
    }

    @Override
    protected void initializeProxy(IMobyContext context) {
        // After the base setup, the COMMAND_EXECUTE handler is looked up by name through the
        // context's custom class resolver and cast to Command. The resolved object must therefore
        // implement Command, or the cast throws ClassCastException.
        super.initializeProxy(context);
        // Résolution des commandes
        registerCommand((Command) context.getResolverCustomClass().getCustomObject("MBVCoreController", "controllerInstructionManager"), COMMAND_EXECUTE);
        // Script block lists sent under COMMAND_EVENT_RECEIVER are handled by a directly created
        // EventReceiverCommand.
        registerCommand(new EventReceiverCommand(), COMMAND_EVENT_RECEIVER);
    }

    @Override
    public void executeCommand(IMobyContext uiContext, String type, Object data) {
        // Every command dispatched by this proxy gets this listener, which keeps currentCommands
        // in step with the running commands. A command is added on start and removed on finish or
        // cancel, so a command that never reports either stays in the list.
        executeCommand(uiContext, type, data, new CommandListener() {
            @Override
            public void commandStarted(Command command) {
                currentCommands.add(command);
            }

            @Override
            public void commandWillCanceled(Command command) {
                currentCommands.remove(command);
            }

            @Override
            public void commandFinished(Command command, Object result) {
                currentCommands.remove(command);
            }
        });
    }

    /**
     * Forwards the ready module body and its resource to each running ICallModuleCommand that is a
     * direct sub-command of a tracked MacroCommand. Tracked commands that are not macros, and
     * sub-commands nested deeper than one level, are not visited.
     */
    public void bodyIsReady(BodyModuleView moduleView, MobytListVo resource){
        try {
            List<Command> synchronizedCommands = Collections.synchronizedList(currentCommands);
            // Iterates a copy, so commands that start or finish while the callbacks run change
            // currentCommands without disturbing this loop.
            List<Command> commandsSnapshot = new ArrayList<>(synchronizedCommands);
            synchronized (commandsSnapshot){
                ListIterator<Command> i = commandsSnapshot.listIterator();
                while (i.hasNext()) {
                    Command command = i.next();
                    if (command instanceof MacroCommand) {
                        MacroCommand macro = (MacroCommand)command;
                        for (Command sub: macro.getSubCommands() ) {
                            // Only sub-commands still running are notified, so one that has
                            // already completed does not react to a later body.
                            if (sub instanceof ICallModuleCommand && sub.isRunning()) {
                                ((ICallModuleCommand) sub).bodyIsReady(moduleView, resource);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from a callback is printed and ends notification of the remaining
            // commands; it is not passed on to the caller.
            e.printStackTrace();;
        }
    }

    /**
     * Same walk as bodyIsReady, but signals the step before the body is ready and passes no
     * resource.
     */
    public void beforeBodyIsReady(BodyModuleView moduleView){
        try {
            List<Command> synchronizedCommands = Collections.synchronizedList(currentCommands);
            List<Command> commandsSnapshot = new ArrayList<>(synchronizedCommands);
            synchronized (commandsSnapshot){
                ListIterator<Command> i = commandsSnapshot.listIterator();
                while (i.hasNext()) {
                    Command command = i.next();
                    if (command instanceof MacroCommand) {
                        MacroCommand macro = (MacroCommand)command;
                        for (Command sub: macro.getSubCommands() ) {
                            if (sub instanceof ICallModuleCommand && sub.isRunning()) {
                                ((ICallModuleCommand) sub).beforeBodyIsReady(moduleView);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * The lifecycle callbacks below do nothing; of the delegate methods, only onActivityResult is
     * forwarded to commands.
     */
    @Override
    public void onCreate() {}

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onBackPressed(int order) {
        // Returns false for every order value.
        return false;
    }

    /**
     * Every tracked command that itself implements IActivityDelegate receives the result. Unlike
     * the body callbacks, this checks the top-level commands, not the sub-commands of macros.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "[onActivityResult]" + requestCode + " " + resultCode);
        List<Command> synchronizedCommands = Collections.synchronizedList(currentCommands);
        List<Command> commandsSnapshot = new ArrayList<>(synchronizedCommands);
        synchronized (commandsSnapshot){
            ListIterator<Command> i = commandsSnapshot.listIterator();

            // Walks the snapshot copy, so a command that finishes inside its own onActivityResult
            // can leave currentCommands without breaking this loop.
            Iterator<Command> commandsIterator = commandsSnapshot.iterator();
            while (commandsIterator.hasNext()) {
                Command command = commandsIterator.next();
                if (command instanceof IActivityDelegate) {
                    ((IActivityDelegate) command).onActivityResult(requestCode,resultCode,data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
    }
}
