/*
 * Reads the debug flag and the channel name from resources on each call, through the Application
 * set in CoreApplication.onCreate.
 */
package com.yunos.tv.core.config;

import com.yunos.tv.core.CoreApplication;
import com.zalriria.android.tvtaoshop.R;

/**
 * App settings from the resources (res/values/settings.xml).
 */
public class Config {

    public static boolean isDebug() {
        return CoreApplication.getApplication().getResources().getBoolean(R.bool.config_debug);
    }

    public static String getChannel() {
        return CoreApplication.getApplication().getString(R.string.config_channel);
    }
}
