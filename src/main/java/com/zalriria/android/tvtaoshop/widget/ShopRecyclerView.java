/*
 * Steers D-pad focus and scrolling for a TV list. requestChildFocus records the focused view, its
 * adapter position and, for radio buttons inside the category or sort groups, the last button
 * chosen in each group, then scrolls so the focused view sits near the center, or scrolls by its
 * top for early items. focusSearch reads those records to send vertical moves into a group back to
 * its remembered button, refuses sideways moves that change row, and shakes the view when no
 * target is allowed. addFocusables uses the stored position to restore focus when focus re-enters
 * the list, and onScrollStateChanged asks the listener for more data when scrolling stops near the
 * end.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.values.ValuesUtil;
import com.zalriria.android.venueprotocol.view.TwoRowFiveColumnViewCell;
import com.zalriria.android.venuewares.VMUtil;

import java.util.ArrayList;

public class ShopRecyclerView extends RecyclerView {

    private static final String TAG = "ShopRecyclerView";

    /**
     * Adapter position of the last focused child, read by addFocusables to restore focus when the
     * list regains it; removeLastFocusView resets it to 0.
     */
    private int lastFocusPosition = 0;
    /**
     * Only tested for null in addFocusables; the restore itself looks up the view by position, not
     * this reference.
     */
    private View lastFocusView = null;
    /**
     * Last focused radio button whose direct parent is rg_category, set by requestChildFocus or
     * the setter and returned by focusSearch for vertical moves into that group.
     */
    private View lastCategoryFocusView = null;
    private View lastSortFocusView = null;

    /**
     * Highest last-visible adapter position seen so far; only getLastVisiblePosition raises it.
     */
    private int lastExposePosition = -1;

    private boolean enableLoadMore = false;

    private int loadMoreBeforehandCount = 5;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Items at adapter positions up to and including this one are scrolled by their top instead of
     * being centered; the default of 0 covers only the first item.
     */
    private int firstCenterPosition = 0;
    /**
     * Half of this is added to the centering offset, so a focused view settles that far above the
     * list's center.
     */
    private int focusCenterOffsetHeight = 0;

    public ShopRecyclerView(Context context){
        super(context);
        init();
    }

    public ShopRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShopRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by every constructor; children are offered focus before the list itself, and the list
     * stays focusable so focus searches can land on it.
     */
    public void init(){
        setItemAnimator(null);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setFocusable(true);
        focusCenterOffsetHeight = getResources().getDimensionPixelOffset(R.dimen.values_dp_64);
    }

    public void setFirstCenterPosition(int position) {
        this.firstCenterPosition = position;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // When focus enters from outside and a child was focused before, only the view at the
        // remembered position is offered, so focus returns to it; if that position has no view
        // because it is scrolled away, the normal focusables are offered instead.
        if (!hasFocus() && lastFocusView != null) {
            View tmp = getLayoutManager().findViewByPosition(lastFocusPosition);
            if (tmp != null) {
                views.add(tmp);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Anything thrown in this method is printed and swallowed.
        try {
            if (child != null) {
                View parentView = (View) focused.getParent();
                // The group is recognised by the id of the button's direct parent, so rg_category
                // and rg_sort must be on that parent.
                if (focused instanceof RadioButton && parentView.getId() == R.id.rg_category) {
                    //record the current focus view
                    this.lastCategoryFocusView = focused;
                } else if (focused instanceof RadioButton && parentView.getId() == R.id.rg_sort) {
                    //record the current focus view
                    this.lastSortFocusView = focused;
                }
                this.lastFocusView = focused;
                // Stored before super so a later addFocusables sees the new position; an unbound
                // holder gives NO_POSITION, which finds no view and falls back to normal
                // focusables.
                this.lastFocusPosition = getChildViewHolder(child).getAdapterPosition();
                super.requestChildFocus(child, focused);

                //处理上下滚评
                Rect viewRect = new Rect();
                // Both rects end up in this list's coordinates: its own drawing rect and the
                // focused view's rect offset up through its ancestors.
                getDrawingRect(viewRect);

                Rect childRect = new Rect();
                focused.getDrawingRect(childRect);
                offsetDescendantRectToMyCoords(focused, childRect);
                int dx = 0;
                // Example: list center 500, focused view center 700 and the dimension resolving to
                // 128 px give dy = 700 - 500 + 64 = 264, so the view's center ends at 436, 64 px
                // above the list's center.
                int dy = childRect.centerY() - viewRect.centerY()+focusCenterOffsetHeight/2;

                int childAdapterPosition = getChildAdapterPosition(child);
                // Early items scroll by their top minus the screen height, e.g. top 300 and height
                // 1080 give dy = -780, moving back toward the list's start; for a two-row cell
                // only its first row does this, other rows are centered.
                if (childAdapterPosition <= firstCenterPosition && child instanceof TwoRowFiveColumnViewCell ) {
                    int childPosition = ((TwoRowFiveColumnViewCell) child).getChildPosition(focused);
                    int columnNum = ((TwoRowFiveColumnViewCell) child).getColumnNum();
                    // Integer division below 1 means the child index is smaller than the column
                    // count, e.g. index 3 with 5 columns is the first row.
                    if (childPosition / columnNum < 1) {
                        //第一行
                        dy = childRect.top - ValuesUtil.getScreenHeight();
                        smoothScrollBy(dx, dy);
                    } else if (dy != 0) {
                        smoothScrollBy(dx, dy);
                        postInvalidate();
                    }
                } else if (childAdapterPosition <= firstCenterPosition) {
                    dy = childRect.top - ValuesUtil.getScreenHeight();
                    smoothScrollBy(dx, dy);
                } else if (dy != 0) {
                    smoothScrollBy(dx, dy);
                    postInvalidate();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View realNextFocus = null;
        try {
            // A parent id stays 0 when there is no parent, which matches neither group id.
            View focusedParentView = (View) focused.getParent();
            int focusedParentViewId = 0;
            if(focusedParentView != null){
                focusedParentViewId = focusedParentView.getId();
            }

            // When the standard search finds nothing, the view shakes in the move direction and
            // null is returned, so focus stays where it is.
            realNextFocus = super.focusSearch(focused, direction);
            if (realNextFocus == null) {
                VMUtil.shakeAnimator(focused, direction);
            } else {
                ViewGroup nextFocusParentView = (ViewGroup) realNextFocus.getParent();
                int nextFocusParentViewId = 0;
                if(nextFocusParentView != null){
                    nextFocusParentViewId = nextFocusParentView.getId();
                }

                //处理下滚焦点
                if (focusedParentViewId== R.id.rg_category && direction == FOCUS_DOWN && lastSortFocusView!=null){
                    realNextFocus = lastSortFocusView;
                }else {
                    // A vertical move into a group returns its remembered button, else the first
                    // focusable the group reports; these early returns skip the row check below.
                    if (nextFocusParentViewId == R.id.rg_category && (direction == FOCUS_UP || direction == FOCUS_DOWN)){
                        if (null != lastCategoryFocusView){
                            return lastCategoryFocusView;
                        }
                        if (nextFocusParentView != null && nextFocusParentView.getFocusables(FOCUS_LEFT) != null){
                            return nextFocusParentView.getFocusables(FOCUS_LEFT).get(0);
                        }
                    }
                    if (nextFocusParentViewId == R.id.rg_sort && (direction == FOCUS_UP || direction == FOCUS_DOWN)){
                        if (null != lastSortFocusView){
                            return lastSortFocusView;
                        }
                        if (nextFocusParentView != null && nextFocusParentView.getFocusables(FOCUS_LEFT) != null){
                            return nextFocusParentView.getFocusables(FOCUS_LEFT).get(0);
                        }
                    }
                    // Left and right moves are refused when the target's top differs from the
                    // current one, both taken in this list's coordinates, which keeps horizontal
                    // moves on one row and shakes the view instead.
                    Rect nextRect = new Rect();
                    Rect focusedRect = new Rect();
                    if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                        offsetDescendantRectToMyCoords(realNextFocus, nextRect);
                        offsetDescendantRectToMyCoords(focused, focusedRect);
                    }
                    if (((nextRect.top != focusedRect.top) && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT))){
                        VMUtil.shakeAnimator(focused, direction);
                        realNextFocus = null;
                    }else{
                        //获取上下左右 严格焦点
                        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                        switch (direction) {
                            case FOCUS_RIGHT:
                            case FOCUS_LEFT:
                                if (null == nextFocus) {
                                    VMUtil.shakeAnimator(focused, direction);
                                    realNextFocus = null;
                                }
                                break;
                        }
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            realNextFocus = null;
        }
        return realNextFocus;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Checked only when scrolling settles to idle, e.g. with 100 items and a count of 5 any
        // last visible position of 94 or more fires it; it fires again on each idle near the end,
        // so the listener must tolerate repeat calls.
        if (enableLoadMore) {
            if (state == SCROLL_STATE_IDLE) {
                int lastVisiblePosition = getLastVisiblePosition();
                if (onLoadMoreListener != null && lastVisiblePosition >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
        super.onScrollStateChanged(state);
    }

    /**
     * 获取最后显示的position
     *
     * @return position
     */
    public int getLastVisiblePosition() {
        // Takes the adapter position of the last child in view order, and reports 0 when no
        // children are attached.
        int lastVisiblePosition;
        int childCount = getChildCount();
        if (childCount == 0) {
            lastVisiblePosition = 0;
        } else {
            lastVisiblePosition = getChildAdapterPosition(getChildAt(childCount - 1));
            if (lastVisiblePosition > lastExposePosition) {
                lastExposePosition = lastVisiblePosition;
            }
        }
        return lastVisiblePosition;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
    }

    /**
     * Clears only the restore target, so the next entry into the list uses normal focus search;
     * the remembered radio buttons are kept.
     */
    public void removeLastFocusView() {
        this.lastFocusPosition = 0;
        this.lastFocusView = null;
    }

    /**
     * Seeds the button focusSearch returns for vertical moves into the category group; null clears
     * it.
     */
    public void setLastCategoryFocusView(View lastCategoryFocusView) {
        this.lastCategoryFocusView = lastCategoryFocusView;
    }

    public void setLastSortFocusView(View lastSortFocusView) {
        this.lastSortFocusView = lastSortFocusView;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Invoked from onScrollStateChanged only while load-more is enabled and a listener is set.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
