/*
 * Prepares the context's RootContentAccessorFacade before an action runs: it copies the events map
 * and script context container from the parameter map, and the action's locales, into the
 * accessor, then lets the action pre-execute against it. Completion is signalled immediately
 * through finished().
 */
package com.zenravel.core.controller.instruction.process;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.facade.accessor.RootContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class PreProcessCommand extends SimpleCommand  {

    private static final String TAG = "PreProcessCommand";


    @Override
    public void execute(IMobyContext mobyContext, Object pData) {

        super.execute(mobyContext, pData);

        Map params = (Map) pData;
        ActionVo actionVo = (ActionVo)params.get("PARAM_ACTION");

        IContextContainer scriptContextContainer = (IContextContainer) params.get("PARAM_SCRIPT_CONTEXT");
        Map defaultEvents = (Map) params.get("PARAM_EVENTS");

        // Requires the content accessor to be a RootContentAccessorFacade, otherwise the cast
        // throws.
        RootContentAccessorFacade contentAccessor = (RootContentAccessorFacade)mobyContext.getContentAccessor();
        contentAccessor.setParamEvents(defaultEvents);
        contentAccessor.setScriptContextContainer(scriptContextContainer);
        contentAccessor.setLocales(actionVo.getLocales());

        // Runs after all three setters, so the action sees this call's events, script context and
        // locales.
        actionVo.preExecuteAction(mobyContext,contentAccessor);

        actionSucceeded();

    }

    protected void actionSucceeded() {
        this.finished();
    }

    /**
     * Replaces PARAM_EVENTS in the shared data map with a KO state plus the given type and code
     * before finishing.
     */
    protected void actionFailed(String errorType, int errorCode) {
        Map events = new HashMap();
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);

        ((Map) getData()).put("PARAM_EVENTS", events);
        this.finished();
    }
}
