package com.zalriria.tvtangram.vlayout.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.LayoutManagerHelper;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;

/**
 * Stand-in for the card renderer (Tangram/vlayout): a layout helper with margins, paddings and an aspect ratio that fetches all views of its
 * range at once.
 */
public abstract class AbstractFullFillLayoutHelper extends LayoutHelper {
    private int marginLeft, marginTop, marginRight, marginBottom;
    /**
     * Nothing sets these, so paddings stay 0 and the ratio NaN; vlayout's helpers take them from
     * setPadding and setAspectRatio.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private float aspectRatio = Float.NaN;

    @Override
    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getHorizontalMargin() {
        return marginLeft + marginRight;
    }

    public int getVerticalMargin() {
        return marginTop + marginBottom;
    }

    public int getHorizontalPadding() {
        return paddingLeft + paddingRight;
    }

    public int getVerticalPadding() {
        return paddingTop + paddingBottom;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Fetches and adds the views of the range from the current position on; returns how many.
     */
    protected int getAllChildren(View[] toFill, RecyclerView.Recycler recycler, VirtualLayoutManager.LayoutStateWrapper layoutState,
                                 LayoutChunkResult result, LayoutManagerHelper helper) {
        int count = 0;
        for (int position = layoutState.getCurrentPosition(); !isOutOfRange(position) && count < toFill.length; position++) {
            View view = recycler.getViewForPosition(position);
            helper.addChildView(view);
            toFill[count++] = view;
        }
        return count;
    }
}
