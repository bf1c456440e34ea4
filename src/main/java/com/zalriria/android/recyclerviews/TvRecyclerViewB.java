/*
 * Lets a TV list ask its listener for more items. Each time scrolling comes to rest, it checks
 * whether the last visible item is within the threshold of the end. The check needs load-more
 * enabled, a listener, a linear layout manager and an adapter.
 */
package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView for the TV that asks for more items when scrolling settles near its end.
 */
public class TvRecyclerViewB extends RecyclerView {
    /**
     * How many items from the end count as near it.
     */
    private static final int LOAD_MORE_THRESHOLD = 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts false, so nothing is requested until setEnableLoadMore(true) is called.
     */
    private boolean enableLoadMore;

    public TvRecyclerViewB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !enableLoadMore || onLoadMoreListener == null
                || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // With 20 items this passes once the last visible position is 17 or more (20 - 1 - 2).
        // Each later idle state near the end calls the listener again.
        if (last >= getAdapter().getItemCount() - 1 - LOAD_MORE_THRESHOLD) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
