package com.zenravel.core.controller.instruction.process;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.action.ActionEvent;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.Map;

/**
 * Last sub-command of every ActionCommand. It publishes the end of the action on the root
 * activity: ON_SUCCESS when the events the action command left under "PARAM_EVENTS" hold
 * error_state STATE_OK, ON_FAIL otherwise. The events (error_type / error_code, result_url,
 * entities, total...) are the params of the triggered scripts, which run in the action's script
 * context.
 */
public class PostProcessCommand extends SimpleCommand {

    private static final String TAG = "PostProcessCommand";

    @Override
    public void execute(IMobyContext mobyContext, Object pData) {

        super.execute(mobyContext, pData);

        Map params = (Map) pData;
        ActionVo actionVo = (ActionVo) params.get("PARAM_ACTION");
        IContextContainer scriptContextContainer = (IContextContainer) params.get("PARAM_SCRIPT_CONTEXT");
        Map<String, Object> events = (Map<String, Object>) params.get("PARAM_EVENTS");

        // An action command that left no state counts as failed.
        boolean succeeded = events != null && ResponseVo.STATE_OK.equals(events.get(ResponseVo.RESULT_STATE));
        ActionEvent event = new ActionEvent(succeeded ? EventTypeEnum.ON_SUCCESS : EventTypeEnum.ON_FAIL, actionVo, events, scriptContextContainer);

        if (mobyContext.getContext() instanceof MobyKActivity) {
            ((MobyKActivity) mobyContext.getContext()).publish(mobyContext, event, events);
        } else {
            Log.e(TAG, "Error : Context must be instance of MobyKActivity");
        }

        finished();
    }
}
