package com.zenravel.plugin.context;

import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;

import java.util.Map;

/**
 * Published when a context instruction ends (ON_SUCCESS or ON_FAIL), with the instruction as its
 * subscriber. It carries the script context of the instruction, so that the triggered scripts run
 * in the same one; the result params are published beside the event, not kept in it.
 */
public class ContextEvent extends Event {

    private final IContextContainer scriptContextContainer;

    public ContextEvent(EventTypeEnum eventType, ISubscriber subscriber, Map<String, Object> params, IContextContainer scriptContextContainer) {
        super(eventType, subscriber);
        this.scriptContextContainer = scriptContextContainer;
    }

    public IContextContainer getScriptContextContainer() {
        return scriptContextContainer;
    }
}
