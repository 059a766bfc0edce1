/*
 * Sends a named event, with an empty parameter map, through the context's event dispatcher when
 * dispatch is called.
 */
package com.zenravel.plugin.popup.events;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.plugin.PluginEvent;

import java.util.HashMap;

public class ValidateQuantityEvent extends PluginEvent {
	private IMobyContext mContextRef;
	private String mEventName;

	/**
	 * Only the two-argument constructor sets the event name that dispatch sends.
	 */
	public ValidateQuantityEvent(IMobyContext context) {
		super(context);
		mContextRef = context;
	}

	public ValidateQuantityEvent(IMobyContext context, String eventName) {
		super(context);
		mEventName = eventName;
		mContextRef = context;
	}

	/* (non-Javadoc)
	 * @see com.zenravel.client.android.mobyk.plugin.PluginEvent#dispatch()
	 */
	@Override
	public void dispatch() {

		HashMap<String, Object> params = new HashMap<>();

		mContextRef.getEventDispatcher().dispatch(mEventName, params);
	}

}
