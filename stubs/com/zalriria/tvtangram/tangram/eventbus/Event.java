package com.zalriria.tvtangram.tangram.eventbus;

import java.util.Map;

/**
 * Stand-in for the card renderer (Tangram/vlayout): an event of the engine's bus.
 */
public class Event {
    public final String type;
    public final Map<String, String> args;

    Event(String type, Map<String, String> args) {
        this.type = type;
        this.args = args;
    }
}
