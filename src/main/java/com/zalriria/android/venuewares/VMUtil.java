package com.zalriria.android.venuewares;

import android.animation.ObjectAnimator;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocolConfig;

/**
 * View animations of the cards.
 */
public class VMUtil {

    /**
     * Scales the view to scale (1 is its own size).
     */
    public static void startScale(View view, float scale) {
        // Scales about the view's pivot, which is its centre unless set otherwise.
        view.animate().scaleX(scale).scaleY(scale).setDuration(VenueProtocolConfig.animDuration).start();
    }

    /**
     * Shakes the view along the focus direction (View.FOCUS_LEFT and the like) when focus can go
     * no further.
     */
    public static void shakeAnimator(View view, int direction) {
        boolean horizontal = direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;
        // Any direction other than left or right shakes vertically. Offsets are pixels and end at
        // 0, so the view comes back to rest.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, horizontal ? "translationX" : "translationY", 0, 10, -10, 6, -6, 0);
        animator.setDuration(VenueProtocolConfig.animDuration);
        animator.start();
    }
}
