/*
 * Asks the root activity to refresh its content and reports the outcome into the command's data
 * map. If the context is of the wrong type or refresh returns false, the command fails at once
 * with 602. Otherwise completion waits for the bodyIsReady callback.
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

public class RefreshCommand extends SimpleCommand implements ICallModuleCommand {

    private static final String TAG = "GoToModuleCommand";

    public RefreshCommand (){
        super();
    }

    //******************** COMMAND ******************

    @SuppressWarnings("unchecked")
    public void execute(IMobyContext ctx, Object data) {
        super.execute(ctx, data);

        boolean success = false;

        if (ctx.getContext() instanceof RootControllerActivity) {
            RootControllerActivity rootControllerActivity = (RootControllerActivity) ctx.getContext();

            // When refresh returns true nothing is finished here; the command ends when
            // bodyIsReady is called.
            success = rootControllerActivity.refresh();

        } else {
            Log.e(TAG, "Error : Context must be instance of RootControllerActivity");
            success=false;
        }

        if (!success) {
            // Both failure causes share code 602 and the error type internal_error.
            actionFailed("internal_error", 602);
        }
    }

    /**
     * Nothing is passed to the body before it loads, so its request and view context stay as they
     * are.
     */
    @Override
    public void beforeBodyIsReady(BodyModuleView bodyModuleView) {

    }

    @Override
    public void bodyIsReady(BodyModuleView bodyModuleView, MobytListVo mobytListVo) {
        // The entity list passed in is not reported; the events carry only the OK state.
        actionSucceeded();
    }

    protected void actionSucceeded() {

        Map<String, Object> tracking = new HashMap<String, Object>();
        ((Map<String, Object>) getData()).put("PARAM_TRACKING", tracking);

        Map<String, Object> events = new HashMap<String, Object>();
        events.put("error_state", ResponseVo.STATE_OK);

        ((Map<String, Object>) getData()).put("PARAM_EVENTS", events);

        // We notify the end of the command
        finished();
    }

    protected void actionFailed(String errorType, int errorCode) {


        Map<String, Object> events = new HashMap<String, Object>();
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);
        ((Map<String, Object>) getData()).put("PARAM_EVENTS", events);

        // We notify the end of the command
        finished();
    }


}
