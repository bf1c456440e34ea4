/*
 * A ViewPager that ignores left and right D-pad keys.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ShopViewPager extends ViewPager {

    public ShopViewPager(Context context) {
        super(context);
    }

    public ShopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean result;
        // Returning false without calling super keeps the pager from paging or moving focus on
        // left/right D-pad presses and reports the event as unhandled to its parents.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                result = false;
                break;
            default:
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
