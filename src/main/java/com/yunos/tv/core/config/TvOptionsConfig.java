package com.yunos.tv.core.config;

import com.yunos.tv.core.CoreApplication;
import com.zalriria.android.tvtaoshop.R;

/**
 * The device's TV option flags, one digit each, from the resources.
 */
public class TvOptionsConfig {

    /**
     * Returned unparsed; reading the digits is left to callers.
     */
    public static String getTvOptions() {
        return CoreApplication.getApplication().getString(R.string.config_tv_options);
    }
}
