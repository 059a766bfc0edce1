/*
 * Activity delegate for the Braintree plugin that also implements IEventHandler. The lifecycle
 * overrides only defer to SimpleActivityDelegate. Every event handler method has an empty body, so
 * registering, publishing or unregistering through this class stores nothing and triggers no
 * callback.
 */
package com.zenravel.plugin.braintree;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.plugin.context.IContextContainer;

import java.util.List;
import java.util.Map;

public class BraintreeDelegate extends SimpleActivityDelegate implements IEventHandler {

    // region Lifecycle ----------------------------------------------------------------------------

    @Override
    public void onCreate() {
        // Creation, start and stop keep the superclass behaviour, with nothing added here.
        super.onCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    // endregion

    // region EventHandler -------------------------------------------------------------------------

    @Override
    public void registerEvent(String eventName, ISubscriber subscriber, List<MacroScriptVo> callbacks) {

    }

    /**
     * Handlers passed here are not kept, so removeHandler has nothing to remove.
     */
    @Override
    public void addHandler(IEventHandler handler) {

    }

    @Override
    public void removeHandler(IEventHandler handler) {

    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> map) {

    }

    /**
     * Both publish overloads discard the event, its map and any context container.
     */
    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> map, IContextContainer iContextContainer) {
    }

    /**
     * No subscriptions are held, so there is nothing to unregister.
     */
    @Override
    public void unRegisterEvent(String eventName, ISubscriber subscriber) {

    }

    // endregion
}
