/*
 * A horizontal RecyclerView for remote-control focus that scrolls each newly focused child until
 * its center meets the list's center. requestChildFocus records the focused view and its adapter
 * position. When focus comes back from outside, addFocusables offers only that remembered item, so
 * focus returns where it left. At the left or right end, focusSearch keeps focus on the current
 * view and shakes it.
 */
package com.zalriria.tvtangram.tangram.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import com.zalriria.android.venuewares.VMUtil;

import java.util.ArrayList;

/**
 * 横向的居中recyclerview，获得焦点的子View会滚动到中间。
 */
public class HorizontalCenterRecyclerView extends RecyclerView {
    private final static String TAG = "HorizontalCenterRecyclerView";

    private int mLastFocusPosition = 0;
    private View mLastFocusView = null;

    public HorizontalCenterRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalCenterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalCenterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init (){
        setItemAnimator(null);
        // Children get the first chance at focus; the list takes focus itself only if no child
        // accepts it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setFocusable(true);
    }

    @Override
    public View focusSearch(View view, int direction) {
        // 左右方向已到边界时抖动当前View并保持焦点
        try {
            if (direction == View.FOCUS_LEFT) {
                // The search is limited to this list, so null means no focusable item further
                // left; up and down fall through to the default search.
                View v = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_LEFT);
                if (null != v) {

                } else {
                    VMUtil.shakeAnimator(view, direction);
                    return view;
                }
            } else if (direction == View.FOCUS_RIGHT) {
                View v = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_RIGHT);
                if (null != v) {


                } else {
                    VMUtil.shakeAnimator(view, direction);
                    return view;
                }
            }
        }catch (Exception e){

        }
        return super.focusSearch(view, direction);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Applies only while focus is outside the list. If the remembered item was scrolled away
        // and recycled, findViewByPosition returns null and the normal focusables are used.
        if ((hasFocus() == false) && (mLastFocusView != null)){
            View v = getLayoutManager().findViewByPosition(mLastFocusPosition);
            if (v != null) {
                views.add(v);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if(child != null) {
            mLastFocusView = focused;
            mLastFocusPosition = getChildViewHolder(child).getAdapterPosition();
            super.requestChildFocus(child, focused);
            try {
                Rect rect1 = new Rect();
                getDrawingRect(rect1);
                Rect rect2 = new Rect();
                child.getDrawingRect(rect2);
                offsetDescendantRectToMyCoords(child,rect2);
                int offsetX = 0;
                // Both rects are in this view's coordinates: a list center of 960 and a child
                // center of 1200 give x = 240, scrolling 240 px right; zero means already
                // centered.
                int x = rect2.centerX() - rect1.centerX() ;
                if(x != 0) {
                    smoothScrollBy(x,offsetX);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until a child has gained focus.
     */
    public View getLastFocusView (){
        return mLastFocusView;
    }
}
