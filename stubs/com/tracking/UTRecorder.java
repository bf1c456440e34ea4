package com.tracking;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the tracking SDK: records each hit, with its page, event name and properties, as
 * one line in Logcat under the tag "UT".
 */
public class UTRecorder {
    public static final String TAG = "UT";

    public static void record(String type, String page, String name, Map<String, String> properties) {
        Log.i(TAG, type + " page=" + page + " name=" + name + " properties="
                + (properties == null ? "{}" : new TreeMap<>(properties)));
    }
}
