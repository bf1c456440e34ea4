package com.yunos.tv.core.common;

import android.app.ActivityManager;
import android.content.Context;

import com.yunos.tv.core.CoreApplication;

/**
 * Memory class of this device: low up to 64 MB per app, medium up to 128 MB.
 */
public class DeviceJudge {

    /**
     * Per-app heap limit in MB, which can be read only once the Application exists.
     */
    private static int memoryClass() {
        ActivityManager am = (ActivityManager) CoreApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass();
    }

    public static boolean isMemTypeLow() {
        return memoryClass() <= 64;
    }

    /**
     * A device above 128 MB is neither low nor medium.
     */
    public static boolean isMemTypeMedium() {
        int memoryClass = memoryClass();
        return memoryClass > 64 && memoryClass <= 128;
    }
}
