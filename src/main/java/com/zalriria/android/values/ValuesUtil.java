/*
 * Returns the screen height in pixels, read from the system resources' display metrics.
 */
package com.zalriria.android.values;

import android.content.res.Resources;

public class ValuesUtil {

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
