/*
 * Runs one ActionVo as a macro: it registers the action's trigger events on the root activity,
 * queues a PreProcessCommand, the action's own command and a PostProcessCommand, and then hands
 * control to the MacroCommand base. If no command can be found, the triggers are unregistered and
 * a CoreError is thrown; otherwise finished() later unregisters them through the context kept in a
 * weak reference.
 */
package com.zenravel.core.controller.instruction;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IActivityDelegate;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.exception.CoreError;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.core.controller.instruction.process.PostProcessCommand;
import com.zenravel.core.controller.instruction.process.PreProcessCommand;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.MacroCommand;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

public class ActionCommand extends MacroCommand implements IActivityDelegate {

    private static final String TAG = "ActionCommand";

    /**
     * Set in execute and cleared in finished; being weak, it does not by itself keep the activity
     * context reachable while the command is pending.
     */
    WeakReference<IMobyContext> ctxRef;

    @Override
    public void initializeMacroCommand() {
    }


    /**
     * Resolves a class name for the action from CustomProperties and instantiates it, returning
     * null when no name is mapped or instantiation fails.
     */
    private static Command generateCustomCommand(ActionVo actionVo) {

        String actionOperation = actionVo.getInstruction();
        String actionUid = actionVo.getUid();
        String className = CustomProperties.getInstance().getCommandClassName(CustomType.ACTION, actionUid);

        // The uid mapping wins over the instruction mapping; the instruction is tried only when
        // the uid gives null or an empty name.
        if (className == null || className.equals("")) {
            className = CustomProperties.getInstance().getCommandClassName(CustomType.ACTION, actionOperation);
        }

        // A non-empty customClass overrides both earlier lookups even when its own lookup finds
        // nothing: a uid mapped to a class but a customClass "X" with no mapping leaves className
        // null, and the method returns null.
        if (actionVo.getCustomClass() != null && !actionVo.getCustomClass().isEmpty()) {
            className = CustomProperties.getInstance().getCommandClassName(CustomType.ACTION, actionVo.getCustomClass());
        }

        if (className == null || className.equals("")) {
            return null;
        }

        try {

            // Needs a public no-argument constructor; a missing class, a failing constructor or a
            // class that is not a Command all land in the catch and yield null.
            Constructor nestedConstructor = Class.forName(className).getConstructor();
            Object customActionClass = nestedConstructor.newInstance();
            Command cmd = ((Command) customActionClass);

            return cmd;

        } catch (Exception e) {

            Log.e(TAG, "[generateCustomCommand] Failed to generate custom Command", e);

        }

        return null;

    }


    @Override
    public void execute(IMobyContext mobykContext, Object pData) {


        this.ctxRef = new WeakReference(mobykContext);

        Map params = (Map) pData;

        ActionVo actionVo = (ActionVo)params.get("PARAM_ACTION");

        if (actionVo.getTriggers() != null) {
            for (String triggerValue : actionVo.getTriggers().keySet()) {
                List<MacroScriptVo> scripts = actionVo.getTriggers().get(triggerValue);
                // Requires the context to be a RootControllerActivity; each trigger key is
                // registered together with its list of macro scripts.
                RootControllerActivity rootActivity = (RootControllerActivity) mobykContext.getContext();
                rootActivity.registerEvent(triggerValue, actionVo, scripts);
            }
        }

        // Queued first so the content accessor is filled before the action's own command.
        addSubCommands( new PreProcessCommand() );

        Command cmd = generateCustomCommand(actionVo);

        if (cmd == null) {

            // By default use the custom class from the plugin
            String actionOperation = actionVo.getInstruction();
            // Looks up "commands/" plus the instruction under "mbvcorecontroller", e.g.
            // instruction "alert" asks for "commands/alert".
            cmd = (Command)mobykContext.getResolverCustomClass().getCustomObject("mbvcorecontroller","commands/"+actionOperation);

        }

        if (cmd == null) {

            // Undoes the registrations made above, because the throw below leaves execute before
            // any sub-command is queued or started.
            if (actionVo.getTriggers() != null) {
                for (String triggerValue : actionVo.getTriggers().keySet()) {
                    RootControllerActivity rootActivity = (RootControllerActivity) mobykContext.getContext();
                    rootActivity.unRegisterEvent(triggerValue, actionVo);
                }
            }

            throw new CoreError("Missing command : "+actionVo.getInstruction());

        }

        addSubCommands( cmd );

        addSubCommands( new PostProcessCommand() );

        super.execute(mobykContext, pData);

    }


    @Override
    protected void executeNextCommand(IMobyContext mobyContext, Object pData) {

        super.executeNextCommand(mobyContext, pData);

    }



    @Override
    public void finished() {

        // getData() is read back here for the same PARAM_ACTION entry that execute used.
        Map params = (Map) this.getData();

        ActionVo actionVo = (ActionVo)params.get("PARAM_ACTION");

        if (actionVo.getTriggers() != null) {
            for (String triggerValue : actionVo.getTriggers().keySet()) {
                List<MacroScriptVo> scripts = actionVo.getTriggers().get(triggerValue);
                RootControllerActivity rootActivity = (RootControllerActivity) ctxRef.get().getContext();
                rootActivity.unRegisterEvent(triggerValue, actionVo);
            }
        }

        ctxRef = null;


        super.finished();

    }



    /**
     * Forwards the result in queue order to each sub-command implementing IActivityDelegate; the
     * other sub-commands are skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // CALL ON ACTIVITY RESULT IN SUBCOMS
        List<Command> subCmds = this.getSubCommands();

        for (int i=0; i<subCmds.size(); i++) {

            Command currentCmd = subCmds.get(i);

            if (currentCmd instanceof IActivityDelegate) {

                ((IActivityDelegate)currentCmd).onActivityResult(requestCode,resultCode,data);

            }

        }



    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean onBackPressed(int requestCode) {



        // Never consumes the back press.
        return false;

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isSingleInstance() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
