package com.zenravel.client.android.mobyk.plugin;

import java.util.HashMap;

/**
 * Fires a named event, with optional parameters, to the modules on screen.
 */
public interface IEventDispatcher {

    void dispatch(String eventName, HashMap<String, Object> data);
}
