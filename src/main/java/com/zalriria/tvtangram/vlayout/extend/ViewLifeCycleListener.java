package com.zalriria.tvtangram.vlayout.extend;

import android.view.View;

/**
 * Screen visibility callbacks, each direction with an about-to and a completed step.
 */
public interface ViewLifeCycleListener {
    /**
     * View 即将出现在屏幕
     */
    void onAppearing(View view);

    /**
     * View 出现在屏幕
     */
    void onAppeared(View view);

    /**
     * View 即将消失在屏幕
     */
    void onDisappearing(View view);

    /**
     * View 消失在屏幕
     */
    void onDisappeared(View view);
}
