/*
 * Horizontal scroll view for a row of focusable items driven by a TV remote. It keeps left and
 * right focus moves inside itself, shaking the focused item when there is nowhere to go, and it
 * scrolls so the newly focused child sits centered. focusSearch and requestChildFocus work
 * independently; an exception in either is printed, and focusSearch then returns null.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zalriria.android.venuewares.VMUtil;

public class ShopConditionScrollView extends HorizontalScrollView {

	public ShopConditionScrollView(Context context) {
		this(context, null);
	}

	public ShopConditionScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShopConditionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
	}

    @Override
    public View focusSearch(View focused, int direction) {

        View nextFocusedView = null;

        try {
            // Left and right need two checks: super's search can find a view outside this one,
            // while FocusFinder rooted at this view only looks among its descendants. If either
            // search finds nothing, the move is refused; up and down use super's result unchanged.
            nextFocusedView = super.focusSearch(focused, direction);
            switch (direction) {
                case View.FOCUS_LEFT:
                case View.FOCUS_RIGHT:
                    View realNextFocusedView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                    if (nextFocusedView == null || realNextFocusedView == null) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            nextFocusedView = null;
        }

        return nextFocusedView;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // A null focused view is ignored, and super is not called for it.
        if (focused == null) {
            return;
        }
        super.requestChildFocus(child, focused);
        try {
            //实现自己的焦点获取时的滚动逻辑
            Rect rect1 = new Rect();
            getDrawingRect(rect1);

            Rect rect2 = new Rect();
            focused.getDrawingRect(rect2);
            offsetDescendantRectToMyCoords(focused, rect2);
            // dx is the gap between the focused child's center and the visible area's center, both
            // in scrolled content coordinates. For example, a visible range of 0 to 1000 (center
            // 500) and a child from 1200 to 1400 (center 1300) give dx 800. Only horizontal
            // scrolling is done, so dy stays 0.
            int dx = 0;
            int dy = 0;
            dx = rect2.centerX() - rect1.centerX();

            if (dx != 0) {
                smoothScrollBy(dx, dy);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
