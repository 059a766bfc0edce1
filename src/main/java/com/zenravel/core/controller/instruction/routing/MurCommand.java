/*
 * Runs an action through the root activity's authenticate service and reports its outcome into the
 * command's data map. execute only dispatches the action. The CommandListener callbacks later
 * finish the command through actionSucceeded or actionFailed, while a wrong context type fails at
 * once with 602.
 */
package com.zenravel.core.controller.instruction.routing;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class MurCommand extends SimpleCommand {

    private static final String TAG = "MurCommand";

    public MurCommand (){
        super();
    }

    //******************** COMMAND ******************

    @SuppressWarnings("unchecked")
    public void execute(IMobyContext ctx, Object data) {
        super.execute(ctx, data);
        boolean success = false;
        int errorCode = 0;

        Map<String, Object> actionMap = (Map<String, Object>) data;
        ActionVo actionVo = (ActionVo) actionMap.get("PARAM_ACTION");

        if ((ctx.getContext() instanceof RootControllerActivity)) {
            RootControllerActivity rootControllerActivity = (RootControllerActivity) ctx.getContext();

            rootControllerActivity.getAuthenticateService().executeAction(actionVo, new CommandListener() {
                @Override
                public void commandHasSucceeded(Object commandAction) {
                    actionSucceeded();
                }

                @Override
                public void commandHasFailed(int errorCode) {
                    // Codes of 900 and above are reported as internal errors and lower ones as
                    // HTTP errors; for example, 401 gives http_error and 950 gives internal_error.
                    actionFailed(errorCode >= 900? "internal_error" : "http_error" ,errorCode);
                }

                @Override
                public void commandIsCanceled(String message) {

                }

                @Override
                public void commandIsCompleted(String message) {

                }
            });

            // success here only means the action was dispatched; the outcome arrives later through
            // the listener, so nothing is finished at this point.
            success = true;
        } else {
            Log.e(TAG, "Error : Context must be instance of RootControllerActivity");
            errorCode = 602;
        }

        if(!success)
            actionFailed("internal_error", errorCode);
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

    /**
     * Writes error_state, error_type and error_code without tracking data, then ends the command.
     */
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
