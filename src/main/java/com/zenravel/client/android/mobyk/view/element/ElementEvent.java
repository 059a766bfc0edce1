package com.zenravel.client.android.mobyk.view.element;

import com.zenravel.client.android.mobyk.object.action.event.Event;

/**
 * Event published by an element view. Its subscriber is the element's ElementVo, so the event id
 * matches the triggers registered for that element; the view itself is kept as the sender.
 */
public class ElementEvent extends Event {

    private final ElementViewInterface sender;

    public ElementEvent(String type, ElementViewInterface sender) {
        super(type, sender.getElementVo());
        this.sender = sender;
    }

    public ElementViewInterface getSender() {
        return sender;
    }
}
