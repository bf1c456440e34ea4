package com.zalriria.tvtangram.vlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;



import java.util.List;

/**
 * Stand-in for the card renderer (Tangram/vlayout): a vertical LinearLayoutManager that lays each
 * card's range of positions out through that card's LayoutHelper, one card below the other. All
 * items are laid out (card pages are small); scrolling offsets them.
 */
public class VirtualLayoutManager extends LinearLayoutManager {
    private final RangeLayoutHelperFinder finder = new RangeLayoutHelperFinder();
    private final Helper helper = new Helper();
    private final SparseIntArray itemTops = new SparseIntArray();
    private int scrollOffset;
    private int contentHeight;

    public VirtualLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setLayoutHelpers(List<LayoutHelper> helpers) {
        finder.setLayouts(helpers);
        requestLayout();
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public float mAspectRatio = Float.NaN;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }

    /**
     * Where a layout helper starts: the first position, the direction (1: toward the end) and
     * the offset of its top.
     */
    public static class LayoutStateWrapper {
        private final int currentPosition;
        private final int layoutDirection;
        private final int offset;

        LayoutStateWrapper(int currentPosition, int layoutDirection, int offset) {
            this.currentPosition = currentPosition;
            this.layoutDirection = layoutDirection;
            this.offset = offset;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public int getLayoutDirection() {
            return layoutDirection;
        }

        public int getOffset() {
            return offset;
        }

        @Override
        public String toString() {
            return "LayoutStateWrapper{position=" + currentPosition + ", direction=" + layoutDirection + ", offset=" + offset + "}";
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item of every helper is laid out and attached on each pass, and nothing off screen
        // is recycled, unlike vlayout's manager, which recycles what scrolls out of view.
        detachAndScrapAttachedViews(recycler);
        int offset = getPaddingTop() - scrollOffset;
        for (LayoutHelper layoutHelper : finder.getLayoutHelpers()) {
            if (layoutHelper.getRange().getUpper() >= state.getItemCount()) {
                continue;
            }
            com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult result = new com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult();
            layoutHelper.layoutViews(recycler, state, new LayoutStateWrapper(layoutHelper.getRange().getLower(), 1, offset), result, helper);
            offset += result.mConsumed;
        }
        contentHeight = offset + scrollOffset - getPaddingTop();
        int max = maxScrollOffset();
        if (scrollOffset > max) {
            offsetChildrenVertical(scrollOffset - max);
            scrollOffset = max;
        }
        itemTops.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTops.put(getPosition(child), getDecoratedTop(child) + scrollOffset - getPaddingTop());
        }
    }

    private int maxScrollOffset() {
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(maxScrollOffset(), scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Only positions placed in the last layout pass are found; any other keeps the current
        // offset, whereas LinearLayoutManager scrolls to any adapter position.
        scrollOffset = Math.min(maxScrollOffset(), Math.max(0, itemTops.get(position, scrollOffset)));
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return null;
    }

    private class Helper implements LayoutManagerHelper {
        @Override
        public int getContentWidth() {
            return getWidth();
        }

        @Override
        public int getContentHeight() {
            return getHeight();
        }

        @Override
        public int getPaddingLeft() {
            return VirtualLayoutManager.this.getPaddingLeft();
        }

        @Override
        public int getPaddingTop() {
            return VirtualLayoutManager.this.getPaddingTop();
        }

        @Override
        public int getPaddingRight() {
            return VirtualLayoutManager.this.getPaddingRight();
        }

        @Override
        public int getPaddingBottom() {
            return VirtualLayoutManager.this.getPaddingBottom();
        }

        @Override
        public View findViewByPosition(int position) {
            return VirtualLayoutManager.this.findViewByPosition(position);
        }

        @Override
        public int getChildMeasureSpec(int parentSize, int size, boolean canScroll) {
            if (size >= 0) {
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            } else if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
                return View.MeasureSpec.makeMeasureSpec(Math.max(0, parentSize), View.MeasureSpec.EXACTLY);
            }
            return canScroll ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    : View.MeasureSpec.makeMeasureSpec(Math.max(0, parentSize), View.MeasureSpec.AT_MOST);
        }

        @Override
        public int getOrientation() {
            return VirtualLayoutManager.this.getOrientation();
        }

        @Override
        public void measureChild(View view, int widthSpec, int heightSpec) {
            view.measure(widthSpec, heightSpec);
        }

        @Override
        public OrientationHelper getMainOrientationHelper() {
            return OrientationHelper.createOrientationHelper(VirtualLayoutManager.this, getOrientation());
        }

        @Override
        public void layoutChild(View view, int left, int top, int right, int bottom) {
            layoutDecorated(view, left, top, right, bottom);
        }

        @Override
        public void addChildView(View view) {
            addView(view);
        }
    }
}
