package com.zenravel.plugin.form.events;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.plugin.PluginEvent;

/**
 * Dispatched after a row of a form list was selected or deselected, with the row index under
 * "position".
 */
@PluginEvent.EventName(key = ChildSelectionEvent.EVENT_NAME)
public class ChildSelectionEvent extends PluginEvent {

    public static final String EVENT_NAME = "onChildSelection";

    @PluginEvent.Parameter(key = "position")
    private Integer mPosition;

    public ChildSelectionEvent(IMobyContext context, int position) {
        super(context);
        mPosition = position;
    }
}
