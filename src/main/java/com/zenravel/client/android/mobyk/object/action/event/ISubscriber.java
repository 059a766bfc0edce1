package com.zenravel.client.android.mobyk.object.action.event;

/**
 * An object that scripts can be registered on (element, module, action, instruction). Its id,
 * joined to an event name, is the key under which an event handler keeps the scripts.
 */
public interface ISubscriber {

    String getSubscriberId();
}
