package com.zalriria.tvtangram.tangram.eventbus;

import java.lang.reflect.Method;

/**
 * Stand-in for the card renderer (Tangram/vlayout): calls a subscriber's method with each event of its type.
 */
public class EventHandlerWrapper {
    final String type;
    private final Object subscriber;
    private final String method;

    EventHandlerWrapper(String type, Object subscriber, String method) {
        this.type = type;
        this.subscriber = subscriber;
        this.method = method;
    }

    void handle(Event event) {
        try {
            Method target = subscriber.getClass().getMethod(method, Event.class);
            target.invoke(subscriber, event);
        } catch (Exception e) {
            throw new IllegalStateException("cannot call " + method + " of " + subscriber, e);
        }
    }
}
