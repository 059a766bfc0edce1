/*
 * Sends the root activity back to its previous module. A successful return does not finish the
 * command; it waits for the bodyIsReady callback to report an OK state. When going back is
 * refused, or the context is not a RootControllerActivity, it records a KO state at once.
 */
package com.zenravel.core.controller.instruction.routing;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.action.command.ICallModuleCommand;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class BackCommand extends SimpleCommand implements ICallModuleCommand {

    private static final String TAG = "GoToModuleCommand";

    @Override
    public void execute(IMobyContext mobyContext, Object pData) {

        super.execute(mobyContext, pData);

        boolean goOldModuleDone = false;
        String errorType = null;
        int errorCode = 0;

        if (mobyContext.getContext() instanceof RootControllerActivity) {

            // The returned flag alone decides between waiting for bodyIsReady and failing at once.
            goOldModuleDone = ((RootControllerActivity) mobyContext.getContext()).backToOldModule();

            if(!goOldModuleDone)
                errorCode = 601;

        } else {

            Log.e(TAG, "Error : Context must be instance of RootControllerActivity");
            errorType = "internal_error";
            errorCode = 602;
        }

        if (!goOldModuleDone) {
            // When backToOldModule returned false, errorType is still null and errorCode is 601.
            // Only a non-root context sets "internal_error" and 602.
            actionFailed(errorType, errorCode);
        }

    }

    /**
     * Left empty: nothing is handed to the returning body before it is ready.
     */
    @Override
    public void beforeBodyIsReady(BodyModuleView bodyModuleView) {

    }

    /**
     * Completion path for a successful back navigation; it finishes with an OK state and writes no
     * tracking map.
     */
    @Override
    public void bodyIsReady(BodyModuleView bodyModuleView, MobytListVo mobytListVo) {

        actionSucceeded();

    }


    /**
     * Action succeeded.
     */
    protected void actionSucceeded() {

        Map events = new HashMap();
        events.put("error_state", ResponseVo.STATE_OK);

        ((Map) getData()).put("PARAM_EVENTS", events);

        this.finished();
    }

    /**
     * Action failed
     */
    protected void actionFailed(String errorType, int errorCode) {

        // Events carry the KO state, type and code; neither path writes a tracking map.
        Map events = new HashMap();
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);

        ((Map) getData()).put("PARAM_EVENTS", events);
        this.finished();

    }
}
