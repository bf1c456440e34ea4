/*
 * Reads two image degrade flags from boolean resources on every call. The single instance holds no
 * state and needs CoreApplication.onCreate to have run.
 */
package com.yunos.tv.core.degrade;

import com.yunos.tv.core.CoreApplication;
import com.zalriria.android.tvtaoshop.R;

/**
 * Image degrade switches, from the resources.
 */
public class ImageShowDegradeManager {
    private static final ImageShowDegradeManager instance = new ImageShowDegradeManager();

    public static ImageShowDegradeManager getInstance() {
        return instance;
    }

    public boolean isImageLoaderDegrade() {
        return CoreApplication.getApplication().getResources().getBoolean(R.bool.config_image_loader_degrade);
    }

    public boolean isImageDegrade() {
        return CoreApplication.getApplication().getResources().getBoolean(R.bool.config_image_degrade);
    }
}
