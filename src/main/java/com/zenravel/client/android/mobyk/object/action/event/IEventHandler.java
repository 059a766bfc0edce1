package com.zenravel.client.android.mobyk.object.action.event;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.IContextContainer;

import java.util.List;
import java.util.Map;

/**
 * Keeps scripts registered per event and subscriber, runs them when a matching event is
 * published, and may pass events on to other handlers.
 */
public interface IEventHandler {

    void registerEvent(String eventType, ISubscriber subscriber, List<MacroScriptVo> scripts);

    void unRegisterEvent(String eventType, ISubscriber subscriber);

    void publish(IMobyContext context, Event event, Map<String, Object> params);

    /**
     * @param scriptContext the script context the triggered scripts run in; null for a new one
     */
    void publish(IMobyContext context, Event event, Map<String, Object> params, IContextContainer scriptContext);

    void addHandler(IEventHandler handler);

    void removeHandler(IEventHandler handler);
}
