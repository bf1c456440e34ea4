package com.zhiping.dev.android.logger;

import android.util.Log;

/**
 * Stand-in for the app's logger library: writes to android.util.Log.
 */
public class ZpLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
