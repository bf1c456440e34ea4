/*
 * A FrameLayout that can take focus and marks it with a white 4 px border drawn as its foreground.
 * Each focus change first updates the border. It then passes the change, with the frame itself as
 * the view, to the listener held by its FocusChangeDispatcher. Subclasses round the border with
 * setFocusFrameRadius, and cells set the listener through getFocusChangeDispatcher.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A focusable frame that draws a focus border while focused and hands its focus changes to a
 * listener.
 */
public class BaseFocusFrame extends FrameLayout {

    public interface ExtFocusChangeListener {
        void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View view);
    }

    /**
     * Holds at most one listener; setting another replaces it, and dispatch does nothing while it
     * is null.
     */
    public static class FocusChangeDispatcher {
        private ExtFocusChangeListener listener;

        public void setListener(ExtFocusChangeListener listener) {
            this.listener = listener;
        }

        void dispatch(boolean hasFocus, int direction, Rect previouslyFocusedRect, View view) {
            if (listener != null) {
                listener.onFocusChanged(hasFocus, direction, previouslyFocusedRect, view);
            }
        }
    }

    private final FocusChangeDispatcher focusChangeDispatcher = new FocusChangeDispatcher();
    /**
     * Only a stroke is set on this drawable and no fill color, so it draws just a border.
     */
    private final GradientDrawable focusFrame = new GradientDrawable();

    public BaseFocusFrame(Context context) {
        this(context, null);
    }

    public BaseFocusFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        focusFrame.setStroke(4, Color.WHITE);
    }

    public FocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    /**
     * Corner radius of the focus border in pixels.
     */
    protected void setFocusFrameRadius(float radius) {
        focusFrame.setCornerRadius(radius);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus clears the foreground, so any other foreground set on the frame is removed
        // too.
        setForeground(gainFocus ? focusFrame : null);
        focusChangeDispatcher.dispatch(gainFocus, direction, previouslyFocusedRect, this);
    }
}
