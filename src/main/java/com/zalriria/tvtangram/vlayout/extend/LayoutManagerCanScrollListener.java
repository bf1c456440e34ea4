package com.zalriria.tvtangram.vlayout.extend;

/**
 * Per-axis scroll permission; false means no scrolling on that axis.
 */
public interface LayoutManagerCanScrollListener {
    /**
     * 水平方向是否可以滚动
     *
     * @return false 不可以滚动 , true 可以滚动
     */
    boolean canScrollHorizontally();

    /**
     * 垂直方向是否可以滚动
     *
     * @return false 不可以滚动 , true 可以滚动
     */
    boolean canScrollVertically();
}
