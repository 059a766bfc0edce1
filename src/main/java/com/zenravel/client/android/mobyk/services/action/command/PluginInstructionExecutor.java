/*
 * Runs one plugin instruction by resolving an executor object from the instruction's plugin id and
 * operation name. The executor's success or failure callback is turned into an event published to
 * the instruction's triggers. Triggers are registered on this instance's event handler before the
 * executor starts, so a callback that fires synchronously still finds them. The success and
 * failure callbacks call finished() after publishing.
 */
package com.zenravel.client.android.mobyk.services.action.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.SimpleEventHandler;
import com.zenravel.client.android.mobyk.object.action.instruction.plugin.PluginInstructionVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.List;
import java.util.Map;

public class PluginInstructionExecutor extends SimpleCommand {
    /**
     * Gestionnaire d'action
     */
    private IEventHandler mEventHandler = new SimpleEventHandler();

    @Override
    public void execute(final IMobyContext context, Object data) {
        super.execute(context, data);
        final Map<String, Object> paramsData = (Map<String, Object>) data;
        final PluginInstructionVo pluginInstruction = (PluginInstructionVo) paramsData.get(ActionProxy.PARAM_ACTION);
        // The executor is looked up by plugin id and operation. A null result means no matching
        // object was resolved and leads straight to a failure event.
        IInstructionExecutor paramInstructionExecutor = (IInstructionExecutor) context.getResolverCustomClass().getCustomObject(pluginInstruction.getPluginId(), pluginInstruction.getOperation());

        // Enregistrement des événements successifs
        if (pluginInstruction.getTriggers() != null) {
            // Each trigger key is registered with its list and with the instruction as subscriber;
            // the ON_SUCCESS and ON_FAIL events published below carry that same instruction.
            for (String behaviorKey : pluginInstruction.getTriggers().keySet()) {
                mEventHandler.registerEvent(behaviorKey, pluginInstruction, (List) pluginInstruction.getTriggers().get(behaviorKey));
            }
        }
        if (paramInstructionExecutor != null) {
            paramInstructionExecutor.execute(context, paramsData, new IInstructionExecutor.IInstructionListener() {
                @Override
                public void receiveSuccess(Map<String, Object> pData) {
                    // The original request map is passed alongside the executor's result map, so
                    // the event can be built from the instruction it holds.
                    publishSuccess(context, paramsData, pData);
                    finished();
                }

                @Override
                public void receiveFailed(Map<String, Object> pData) {
                    publishFailed(context, paramsData, pData);
                    finished();
                }
            });
        } else {
            // With no executor, the failure event is published with null result data.
            publishFailed(context, paramsData, null);
        }
    }

    private void publishFailed(final IMobyContext context, final Map<String, Object> paramsData, Map<String, Object> pData) {
        PluginInstructionVo pluginInstruction = (PluginInstructionVo) paramsData.get(ActionProxy.PARAM_ACTION);
        PluginInstructionEvent pluginEvent = new PluginInstructionEvent(EventTypeEnum.ON_FAIL.getValue(), pluginInstruction);
        mEventHandler.publish(context, pluginEvent, pData);
    }

    private void publishSuccess(final IMobyContext context, final Map<String, Object> paramsData,  Map<String, Object> pData) {
        PluginInstructionVo pluginInstruction = (PluginInstructionVo) paramsData.get(ActionProxy.PARAM_ACTION);
        PluginInstructionEvent pluginEvent = new PluginInstructionEvent(EventTypeEnum.ON_SUCCESS.getValue(), pluginInstruction);
        mEventHandler.publish(context, pluginEvent, pData);
    }


    /**
     * Event keyed by an EventTypeEnum value with the instruction as subscriber. As an inner class,
     * each instance holds a reference to its enclosing executor.
     */
    public class PluginInstructionEvent extends Event {
        public PluginInstructionEvent(String key, ISubscriber subscriber) {
            super(key, subscriber);
        }
    }
}
