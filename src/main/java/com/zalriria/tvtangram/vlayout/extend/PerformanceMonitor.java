package com.zalriria.tvtangram.vlayout.extend;

import android.support.annotation.Keep;
import android.view.View;

/**
 * Performance monitor with empty default callbacks.
 *
 */
public class PerformanceMonitor {

    /**
     * Record start of a phase
     *
     * @param phaseName the current phase
     * @param param parameter used for some special purpose
     */
    @Keep
    public void recordStart(String phaseName, String param) {

    }

    /**
     * Corresponding callback method of {@link #recordStart(String, String)}.
     *
     * @param phaseName phase name
     * @param param parameter can be anything.
     */
    @Keep
    public void recordEnd(String phaseName, String param) {
        // do nothing
    }

    /**
     * Record start of a phase for a view
     *
     * @param phaseName the current phase
     * @param view the view concerned
     */
    @Keep
    public void recordStart(String phaseName, View view) {

    }

    /**
     * Corresponding callback method of {@link #recordStart(String, View)}.
     *
     * @param phaseName phase name
     * @param view the view concerned
     */
    @Keep
    public void recordEnd(String phaseName, View view) {
        // do nothing
    }
}
