package com.zalriria.tvtangram.vlayout.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.tvtangram.vlayout.LayoutManagerHelper;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;

/**
 * Stand-in for the card renderer (Tangram/vlayout): one item per row, top to bottom, each at its own size inside the card's margins.
 */
public class LinearLayoutHelper extends AbstractFullFillLayoutHelper {

    @Override
    public void layoutViews(RecyclerView.Recycler recycler, RecyclerView.State state, VirtualLayoutManager.LayoutStateWrapper layoutState,
                            LayoutChunkResult result, LayoutManagerHelper helper) {
        View[] views = new View[getItemCount()];
        int count = getAllChildren(views, recycler, layoutState, result, helper);
        int width = helper.getContentWidth() - helper.getPaddingLeft() - helper.getPaddingRight() - getHorizontalMargin();
        int top = layoutState.getOffset() + getMarginTop();
        for (int i = 0; i < count; i++) {
            View view = views[i];
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Aspect ratios and dividers are ignored, unlike vlayout's LinearLayoutHelper; each
            // height comes from measuring alone.
            helper.measureChild(view, helper.getChildMeasureSpec(width - lp.leftMargin - lp.rightMargin, lp.width, false),
                    helper.getChildMeasureSpec(helper.getContentHeight(), lp.height, true));
            int left = helper.getPaddingLeft() + getMarginLeft() + lp.leftMargin;
            top += lp.topMargin;
            helper.layoutChild(view, left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            top += view.getMeasuredHeight() + lp.bottomMargin;
        }
        result.mConsumed = top + getMarginBottom() - layoutState.getOffset();
    }
}
