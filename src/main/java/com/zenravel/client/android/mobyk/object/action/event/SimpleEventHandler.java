package com.zenravel.client.android.mobyk.object.action.event;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Event handler that belongs to no view: it runs the scripts registered for a published event
 * through the ActionProxy, then passes the event on to the handlers added to it.
 */
public class SimpleEventHandler implements IEventHandler {

    private static final String TAG = "SimpleEventHandler";

    private final Map<String, List<MacroScriptVo>> mRegisterEvents = new HashMap<>();
    private final List<WeakReference<IEventHandler>> mHandlers = new ArrayList<>();

    @Override
    public void registerEvent(String eventType, ISubscriber subscriber, List<MacroScriptVo> scripts) {
        // Registering the same event and subscriber again replaces the scripts.
        mRegisterEvents.put(Event.generateEventId(eventType, subscriber), scripts);
    }

    @Override
    public void unRegisterEvent(String eventType, ISubscriber subscriber) {
        mRegisterEvents.remove(Event.generateEventId(eventType, subscriber));
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params) {
        publish(context, event, params, null);
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params, IContextContainer scriptContext) {
        List<MacroScriptVo> scripts = mRegisterEvents.get(event.getEventId());
        if (scripts != null) {
            ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy(ActionProxy.NAME);
            if (actionProxy != null) {
                actionProxy.executeScript(context, scripts, params, scriptContext);
            } else {
                Log.e(TAG, "Unable to execute script of " + event.getEventId() + ", action proxy is null.");
            }
        }

        // A copy is walked, so a handler may add or remove handlers while it is called.
        for (WeakReference<IEventHandler> ref : new ArrayList<>(mHandlers)) {
            IEventHandler handler = ref.get();
            if (handler != null) {
                handler.publish(context, event, params, scriptContext);
            }
        }
    }

    @Override
    public void addHandler(IEventHandler handler) {
        mHandlers.add(new WeakReference<IEventHandler>(handler));
    }

    @Override
    public void removeHandler(IEventHandler handler) {
        // Also drops the references whose handler has been collected.
        Iterator<WeakReference<IEventHandler>> it = mHandlers.iterator();
        while (it.hasNext()) {
            IEventHandler ref = it.next().get();
            if (ref == null || ref.equals(handler)) {
                it.remove();
            }
        }
    }
}
