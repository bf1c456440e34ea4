package com.zalriria.tvtangram.vlayout;

import android.support.v7.widget.RecyclerView;
import android.util.Range;

import com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult;

/**
 * Stand-in for the card renderer (Tangram/vlayout): lays out the items of one card's range of positions.
 */
public abstract class LayoutHelper {
    private Range<Integer> range = Range.create(0, 0);
    private int itemCount;

    public void setRange(int start, int end) {
        range = Range.create(start, Math.max(start, end));
        itemCount = end - start + 1;
    }

    public Range<Integer> getRange() {
        return range;
    }

    public int getItemCount() {
        return itemCount;
    }

    public boolean isOutOfRange(int position) {
        return !range.contains(position);
    }

    /**
     * Margins as left, top, right, bottom.
     */
    public abstract void setMargin(int left, int top, int right, int bottom);

    public abstract void layoutViews(RecyclerView.Recycler recycler, RecyclerView.State state,
                                     VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result,
                                     LayoutManagerHelper helper);
}
