package com.zalriria.android.component.support;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Passes each exposure of a page (an event name with its params) on once; repeats, such as a
 * card bound again, are dropped.
 */
public class DuplicateExposureSupport {
    private final Set<String> exposed = new HashSet<>();

    /**
     * Whether the exposure is new on this page; it is recorded either way.
     */
    public synchronized boolean isFirstExposure(String eventName, JSONObject params) {
        // The key is the name, "|" and the params' JSON text, so null params key as "name|".
        // Nothing is ever removed, so one instance should cover one page.
        return exposed.add(eventName + "|" + (params != null ? params.toString() : ""));
    }
}
