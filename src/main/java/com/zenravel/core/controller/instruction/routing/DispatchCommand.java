/*
 * Broadcasts the action's event to the root activity's footer, header and body modules, in that
 * order, passing along the script context container from the parameters. Each present module gets
 * its own ModuleEvent naming it, and absent modules are skipped. The command succeeds right after
 * publishing, without waiting on any module, and fails with internal_error 602 when the context is
 * not a RootControllerActivity.
 */
package com.zenravel.core.controller.instruction.routing;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class DispatchCommand extends SimpleCommand {

    private static final String TAG = "DispatchCommand";

    @Override
    public void execute(IMobyContext mobyContext, Object pData) {

        super.execute(mobyContext, pData);

        // Guards the single failure path so that a successful dispatch never also records a
        // failure.
        boolean dispatchDone = false;

        if (mobyContext.getContext() instanceof RootControllerActivity) {

            RootControllerActivity rootControllerActivity = (RootControllerActivity) mobyContext.getContext();
            Map params = (Map) pData;
            ActionVo actionVo = (ActionVo) params.get("PARAM_ACTION");
            IContextContainer scriptContextContainer = (IContextContainer) params.get("PARAM_SCRIPT_CONTEXT");


            // A null module is skipped; even with all three null, the dispatch still counts as
            // done.
            if(rootControllerActivity.getFooterModule()!=null) {
                // The ModuleEvent is rebuilt for each module because it is constructed with the
                // module it is published to.
                ModuleEvent moduleEvent = new ModuleEvent(actionVo.getEvent(),rootControllerActivity.getFooterModule());
                rootControllerActivity.getFooterModule().publish(mobyContext, moduleEvent, null, scriptContextContainer);
            }

            if(rootControllerActivity.getHeaderModule()!=null) {
                ModuleEvent moduleEvent = new ModuleEvent(actionVo.getEvent(),rootControllerActivity.getHeaderModule());
                rootControllerActivity.getHeaderModule().publish(mobyContext, moduleEvent, null, scriptContextContainer);
            }

            if(rootControllerActivity.getBodyModule()!=null) {
                ModuleEvent moduleEvent = new ModuleEvent(actionVo.getEvent(),rootControllerActivity.getBodyModule());
                rootControllerActivity.getBodyModule().publish(mobyContext, moduleEvent, null, scriptContextContainer);
            }

            // Set before finishing so the check below skips actionFailed and the command finishes
            // only once.
            dispatchDone = true;
            actionSucceeded();


        } else {
            Log.e(TAG, "Error : Context must be instance of RootControllerActivity");
        }

        if (!dispatchDone) {
            actionFailed("internal_error", 602);
        }

    }


    /**
     * Action succeeded.
     */
    protected void actionSucceeded() {

        // Success records an empty tracking map and an OK state; failure writes no tracking map.
        Map tracking = new HashMap();
        ((Map) getData()).put("PARAM_TRACKING", tracking);

        Map events = new HashMap();
        events.put("error_state", ResponseVo.STATE_OK);

        ((Map) getData()).put("PARAM_EVENTS", events);

        this.finished();
    }

    /**
     * Action failed
     */
    protected void actionFailed(String errorType, int errorCode) {
        // Failure events carry the KO state with the given type and code, here always
        // internal_error and 602.
        Map events = new HashMap();
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);

        ((Map) getData()).put("PARAM_EVENTS", events);

        this.finished();
    }

}
