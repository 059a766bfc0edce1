package com.zenravel.client.android.mobyk.services.action;

import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.plugin.context.IContextContainer;

import java.util.Map;

/**
 * Published by PostProcessCommand when an action ends (ON_SUCCESS or ON_FAIL), with the action as
 * its subscriber. It carries the script context the action ran in, so that the action's triggers
 * run in the same one; the result params are published beside the event.
 */
public class ActionEvent extends Event {

    private final IContextContainer scriptContextContainer;

    public ActionEvent(EventTypeEnum eventType, ISubscriber subscriber, Map<String, Object> params, IContextContainer scriptContextContainer) {
        super(eventType, subscriber);
        this.scriptContextContainer = scriptContextContainer;
    }

    public IContextContainer getScriptContextContainer() {
        return scriptContextContainer;
    }
}
