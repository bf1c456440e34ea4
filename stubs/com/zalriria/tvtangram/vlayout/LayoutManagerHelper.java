package com.zalriria.tvtangram.vlayout;

import android.support.v7.widget.OrientationHelper;
import android.view.View;

/**
 * Stand-in for the card renderer (Tangram/vlayout): what a layout helper measures and places views with.
 */
public interface LayoutManagerHelper {
    int getContentWidth();

    int getContentHeight();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();

    View findViewByPosition(int position);

    int getChildMeasureSpec(int parentSize, int size, boolean canScroll);

    int getOrientation();

    void measureChild(View view, int widthSpec, int heightSpec);

    OrientationHelper getMainOrientationHelper();

    void layoutChild(View view, int left, int top, int right, int bottom);

    void addChildView(View view);
}
