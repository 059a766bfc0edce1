package com.zenravel.client.android.mobyk.object.action.event;

/**
 * An event named by its type and raised on a subscriber. Handlers find the scripts registered for
 * it under getEventId(), the same key registerEvent builds with generateEventId.
 */
public class Event {

    private final String eventType;
    private final ISubscriber subscriber;

    public Event(String eventType, ISubscriber subscriber) {
        this.eventType = eventType;
        this.subscriber = subscriber;
    }

    public Event(EventTypeEnum eventType, ISubscriber subscriber) {
        this(eventType.getValue(), subscriber);
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventId() {
        return generateEventId(eventType, subscriber);
    }

    /**
     * "eventType@subscriberId", e.g. "onClick@button_1". Without a subscriber the id is the event
     * type alone.
     */
    public static String generateEventId(String eventType, ISubscriber subscriber) {
        if (subscriber == null) {
            return eventType;
        }
        return eventType + "@" + subscriber.getSubscriberId();
    }
}
