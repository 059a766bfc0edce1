package com.zenravel.plugin.form.events;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.plugin.PluginEvent;

/**
 * Dispatched when the submit bar of a form module is tapped. It carries no parameter.
 */
@PluginEvent.EventName(key = ButtonSubmitEvent.EVENT_NAME)
public class ButtonSubmitEvent extends PluginEvent {

    public static final String EVENT_NAME = "onButtonSubmit";

    public ButtonSubmitEvent(IMobyContext context) {
        super(context);
    }
}
