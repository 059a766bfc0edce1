/*
 * Runs a script made of condition-guarded blocks and dispatches each instruction to a handler
 * chosen by its parser type. execute reads the block list, event parameters and script context
 * from the map built by ActionProxy.executeScript and sets the events and context on the root
 * content accessor. It then evaluates each block's condition with a ConditionParser built on that
 * accessor. A block whose condition is absent or true runs its instructions; otherwise its
 * onFailed instructions run, and a final instruction stops all remaining work. The helpers read
 * the script context back through getData(), and finished() is called once the block loop returns.
 */
package com.zenravel.client.android.mobyk.services.action.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.facade.accessor.RootContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.action.IActionVo;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionVo;
import com.zenravel.client.android.mobyk.object.action.instruction.plugin.PluginInstructionVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.ViewInstructionVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.plugin.condition.ConditionParser;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EventReceiverCommand extends SimpleCommand {
    private static final String TAG = EventReceiverCommand.class.getSimpleName();
    private final static String LOGSCRIPT = "MobyScript";
    /**
     * Random id regenerated on each execute. It is used only to tag log lines, so interleaved
     * script runs can be told apart under the MobyScript log tag.
     */
    private String privateUid;
    /**
     * Context and view commands launched by this script that have not yet reported finishing. Each
     * one is added before it runs and removed by its own listener.
     */
    private final List<Command> waitingActionCommand = new ArrayList<>();

    @Override
    public void execute(IMobyContext uiContext, Object data) {
        // The helper methods later read the script context through getData(), which they expect to
        // hold this same map.
        super.execute(uiContext, data);
        privateUid = UUID.randomUUID().toString();

        try {
            // Blocks run only when the context is a MobyKActivity. Otherwise an error is logged,
            // and the command still reaches finished() without running any block.
            if (uiContext.getContext() instanceof MobyKActivity) {
                @SuppressWarnings("unchecked")
                final HashMap<String, Object> paramsData = (HashMap<String, Object>) data;
                @SuppressWarnings("unchecked")
                List<MacroScriptVo> blocks = (List<MacroScriptVo>) paramsData.get(ActionProxy.PARAM_ACTION);
                // The events and script context are set on the accessor before both parsers are
                // built on it, so every condition and path in the script resolves against this
                // run's events and variables.
                RootContentAccessorFacade accessor = (RootContentAccessorFacade) uiContext.getNotNullContentAccessor();
                accessor.setParamEvents((Map<String, Object>) paramsData.get(ActionProxy.PARAM_EVENTS));
                accessor.setScriptContextContainer((IContextContainer) paramsData.get(ActionProxy.PARAM_SCRIPT_CONTEXT));
                ConditionParser conditionParser = new ConditionParser(accessor);
                PathParser pathParser = new PathParser(accessor);
                // Both loops check exitScript before doing anything, so once a final instruction
                // sets it, every later instruction and block is skipped. For example, with block A
                // (no condition) and block B (false condition, onFailed [x, y], x final), A's
                // instructions run, then x runs, and y and any later blocks are skipped.
                boolean exitScript = false;
                for (MacroScriptVo block : blocks) {
                    if (!exitScript) { // si exit == true on arrête l'exécution du script
                        if (block.getCondition() != null) {
                            Log.d(LOGSCRIPT, "[SCRIPT " + privateUid + "][executeCondition][" + block.getCondition().getLabel() + "]");
                        }
                        // A null condition counts as true, so a block without one always takes the
                        // instructions branch. A false condition takes the onFailed branch, and if
                        // that list is null nothing runs for the block.
                        if (block.getCondition() != null && !conditionParser.isTrueCondition(block.getCondition())) { // Block Sinon
                            if (block.getCondition() != null) {
                                Log.d(LOGSCRIPT, "[SCRIPT " + privateUid + "][executeCondition][KO]");
                            }
                            if (block.getOnFailed() != null) {
                                Log.d(LOGSCRIPT, "[SCRIPT +" + privateUid + "][executeBlock Failed][" + block.getLabel() + "]");
                                for (IInstruction instruction : block.getOnFailed()) {
                                    if (!exitScript) { // si exit == true on arrête l'exécution du script
                                        executeInstruction(uiContext, instruction, pathParser);
                                        // The instruction runs before the final check, so a final
                                        // instruction is itself still executed.
                                        if (instruction.isFinalInstruction()) {
                                            Log.d(LOGSCRIPT, "[SCRIPT " + privateUid + "][exit]");
                                            exitScript = true; // Stop script
                                        }
                                    }
                                }
                            }
                        } else { // Block Alors
                            if (block.getCondition() != null) {
                                Log.d(LOGSCRIPT, "[SCRIPT " + privateUid + "][executeCondition][OK]");
                            }
                            Log.d(LOGSCRIPT, "[SCRIPT +" + privateUid + "][executeBlock][" + block.getLabel() + "]");
                            for (IInstruction instruction : block.getInstructions()) {
                                if (!exitScript) { // si exit == true on arrête l'exécution du script
                                    executeInstruction(uiContext, instruction, pathParser);
                                    if (instruction.isFinalInstruction()) { // si c'est une instruction qui fait sortir du block
                                        Log.d(LOGSCRIPT, "[SCRIPT " + privateUid + "][exit]");
                                        exitScript = true; // Stop script
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Log.e(TAG, "Error : Context must be instance of MobyKActivity");
            }
        } catch (MobyKException e) {
            // Only MobyKException is caught here. It is logged, and execution falls through to
            // finished().
            Log.e(TAG, e.getMessage(), e);
        }
        // Reached after the loop or after a logged MobyKException, so the listener set by
        // ActionProxy removes this command from its tracked list.
        finished();
    }

    /**
     * Builds the map PluginInstructionExecutor expects: the instruction, the accessor's current
     * events, this command's script context and the resolved plugin parameters. The executor is
     * run directly rather than through ActionProxy, so it does not appear in the proxy's tracked
     * list.
     */
    private void executePluginInstruction(IMobyContext uiContext, PluginInstructionVo instruction, PathParser pathParser) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(ActionProxy.PARAM_ACTION, instruction);
        RootContentAccessorFacade accessor = (RootContentAccessorFacade) pathParser.getContentAccessor();
        data.put(ActionProxy.PARAM_EVENTS, accessor.getParamEvents());
        data.put(ActionProxy.PARAM_SCRIPT_CONTEXT, ((Map<String, Object>) getData()).get(ActionProxy.PARAM_SCRIPT_CONTEXT));
        Map<String, Object> params = new HashMap<String, Object>();
        // Utilisation des path de la mécanique de path
        if (instruction.getValuesPath() != null) {
            // Each value path is resolved against the current events and context. Keys whose path
            // resolves to null are left out instead of being stored as null; for example, paths
            // {a: p1, b: p2} with p2 resolving to null give params holding only a.
            for (String key : instruction.getValuesPath().keySet()) {
                Object value = pathParser.parseContentPath(instruction.getValuesPath().get(key));
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
        data.put(ActionProxy.PARAM_PLUGIN_PARAMS, params);
        Command commandPlugin = new PluginInstructionExecutor();
        // This listener ignores every event, so nothing here waits for the plugin's outcome; the
        // outcome is published through the triggers registered inside PluginInstructionExecutor.
        commandPlugin.setCommandListener(new CommandListener() {
            @Override
            public void commandStarted(Command command) {

            }

            @Override
            public void commandWillCanceled(Command command) {

            }

            @Override
            public void commandFinished(Command command, Object result) {

            }
        });
        commandPlugin.execute(uiContext, data);
    }

    /**
     * Hands a context operation to the command resolved as contextInstructionManager. It passes
     * the operation's value, already evaluated through the path parser, together with the script
     * context and current events.
     */
    private void executeContextInstruction(IMobyContext uiContext, ContextInstructionVo instruction, PathParser pathParser) {
        ContextInstructionParamsVo vo = new ContextInstructionParamsVo(instruction);
        // The value is computed here, before the command runs, so it reflects the accessor's state
        // at this point in the script.
        vo.setValueParams(instruction.getOperation().getValue(pathParser));
        vo.setScriptContext((IContextContainer) ((Map<String, Object>) getData()).get(ActionProxy.PARAM_SCRIPT_CONTEXT));
        RootContentAccessorFacade accessor = (RootContentAccessorFacade) pathParser.getContentAccessor();
        vo.setEventParams(accessor.getParamEvents());
        Command commandContext = (Command) uiContext.getResolverCustomClass().getCustomObject("MBVCoreData", "contextInstructionManager");
        // The command stays in waitingActionCommand until its listener sees it finish. The
        // listener is attached before execute, so a command that finishes synchronously is still
        // removed.
        waitingActionCommand.add(commandContext);
        commandContext.setCommandListener(new CommandListener() {
            @Override
            public void commandStarted(Command command) {

            }

            @Override
            public void commandWillCanceled(Command command) {

            }

            @Override
            public void commandFinished(Command command, Object result) {
                waitingActionCommand.remove(command);
            }
        });
        commandContext.execute(uiContext, vo);
    }

    /**
     * Creates a new view command by reflection from the class resolved as viewInstructionManager.
     * That class needs a public constructor taking (IMobyContext, IInstruction); otherwise one of
     * the declared reflection exceptions propagates to executeInstruction, which logs it.
     */
    private void executeViewInstruction(IMobyContext uiContext, ViewInstructionVo instruction, PathParser pathParser)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> cls = uiContext.getResolverCustomClass().getCustomClass("MBVCoreUi", "viewInstructionManager");
        Constructor<?> constructor = cls.getConstructor(IMobyContext.class, IInstruction.class);
        Command commandContext = (Command) constructor.newInstance(uiContext, instruction);
        waitingActionCommand.add(commandContext);
        commandContext.setCommandListener(new CommandListener() {
            @Override
            public void commandStarted(Command command) {

            }

            @Override
            public void commandWillCanceled(Command command) {

            }

            @Override
            public void commandFinished(Command command, Object result) {
                waitingActionCommand.remove(command);
            }
        });
        // Pack de données
        Map<String, Object> data = new HashMap<String, Object>();
        // The view command gets the selector and operation in the data map, besides the
        // instruction it was constructed with, plus the current events and script context.
        data.put(ActionProxy.PARAM_VIEW_SELECTOR, instruction.getSelector());
        data.put(ActionProxy.PARAM_VIEW_OPERATION, instruction.getOperation());
        RootContentAccessorFacade accessor = (RootContentAccessorFacade) pathParser.getContentAccessor();
        data.put(ActionProxy.PARAM_EVENTS, accessor.getParamEvents());
        data.put(ActionProxy.PARAM_SCRIPT_CONTEXT, ((Map<String, Object>) getData()).get(ActionProxy.PARAM_SCRIPT_CONTEXT));
        commandContext.execute(uiContext, data);
    }

    /**
     * The instruction's locales are set on the accessor before dispatch, so path and value
     * resolution inside the handler uses that instruction's locales.
     */
    private void executeInstruction(IMobyContext uiContext, IInstruction instruction, PathParser pathParser) {
        try {
            pathParser.getContentAccessor().setLocales(instruction.getLocales());
            Log.d(LOGSCRIPT, "[SCRIPT " + privateUid + "][executeInstruction][" + instruction.getInstructionLabel() + "]");
            // Dispatch uses the parser name of the instruction type. An unknown name matches no
            // case and the instruction does nothing, though execute still checks whether it is
            // final.
            switch (instruction.getInstructionType().getParser()) {
                case "plugin":
                    // instruction du type plugin
                    executePluginInstruction(uiContext, (PluginInstructionVo) instruction, pathParser);
                    break;
                case "view":
                    // instruction du type vue
                    executeViewInstruction(uiContext, (ViewInstructionVo) instruction, pathParser);
                    break;
                case "action":
                    // block imbricqué
                    ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy(ActionProxy.NAME);
                    actionProxy.executeAction(uiContext, (IActionVo) instruction,
                            (Map<String, Object>) ((Map<String, Object>) getData()).get(ActionProxy.PARAM_EVENTS),
                            (IContextContainer) ((Map<String, Object>) getData()).get(ActionProxy.PARAM_SCRIPT_CONTEXT));
                    break;
                case "context":
                    // instruction du type contexte
                    executeContextInstruction(uiContext, (ContextInstructionVo) instruction, pathParser);
                    break;
            }
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            // Only the reflection failures from executeViewInstruction are caught. They are
            // logged, and the script continues with the next instruction.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean isSingleInstance() {
        return false;
    }
}
