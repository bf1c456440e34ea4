package com.zalriria.tvtangram.tangram.eventbus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the card renderer (Tangram/vlayout): the engine's event bus; post calls each handler registered for the event's type.
 */
public class BusSupport {
    private final List<EventHandlerWrapper> handlers = new ArrayList<>();

    public static Event obtainEvent(String type, Map<String, String> args) {
        return new Event(type, args);
    }

    public static EventHandlerWrapper wrapEventHandler(String type, String producer, Object subscriber, String method) {
        return new EventHandlerWrapper(type, subscriber, method);
    }

    public synchronized void register(EventHandlerWrapper handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void unregister(EventHandlerWrapper handler) {
        handlers.remove(handler);
    }

    public void post(Event event) {
        List<EventHandlerWrapper> targets = new ArrayList<>();
        synchronized (this) {
            for (EventHandlerWrapper handler : handlers) {
                if (handler.type.equals(event.type)) {
                    targets.add(handler);
                }
            }
        }
        for (EventHandlerWrapper handler : targets) {
            handler.handle(event);
        }
    }
}
