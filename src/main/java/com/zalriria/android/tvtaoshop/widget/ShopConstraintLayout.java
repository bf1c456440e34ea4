/*
 * Root layout of the shop page that steers remote-control focus between header buttons, a tab row,
 * category and sort radio groups, and a list. requestChildFocus records the last focused radio
 * button in each of the three groups. focusSearch uses those records to send up and down moves
 * back to the item last chosen in a group rather than the nearest one, and the two setters let
 * outside code change the stored category and sort views. dispatchKeyEvent limits up and down
 * presses to one per 200 ms. Moves that have nowhere to go shake the focused view and keep focus
 * in place.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.view.LinearScrollView;

import java.util.ArrayList;

public class ShopConstraintLayout extends ConstraintLayout {
	/**
	 * Minimum gap in milliseconds between accepted up and down presses, compared against a long
	 * time difference converted to float.
	 */
	private static final float KeyDownIntervalTime = 200;//按下间隔

	/**
	 * Last focused RadioButton in rg_container, rg_category and rg_sort respectively. They start
	 * null and stay set after focus leaves, so focusSearch can return them later.
	 */
	private View lastTabFocusView;
	private View lastCategoryFocusView;
	private View lastSortFocusView;
	/**
	 * Time of the last accepted up or down press; because it starts at 0, the first press always
	 * passes.
	 */
	private long lastKeyDownTime = 0;

	public ShopConstraintLayout(Context context) {
		this(context, null);
	}

	public ShopConstraintLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShopConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		super.addFocusables(views, direction, focusableMode);
	}

	@Override
    public void requestChildFocus(View child, View focused) {
        // The focused view's parent id decides which group's record is updated; focus anywhere
        // else leaves all three records unchanged.
        View parentView = (View)focused.getParent();
            if (focused instanceof RadioButton && parentView.getId() == R.id.rg_container) {
                lastTabFocusView = focused;

            } else if (focused instanceof RadioButton && parentView.getId() == R.id.rg_category) {
                lastCategoryFocusView = focused;

            } else if (focused instanceof RadioButton && parentView.getId() == R.id.rg_sort) {
                lastSortFocusView = focused;

            }
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	    int keyCode = event.getKeyCode();
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Example: a press at 1000 ms is accepted and stored, one at 1150 ms is only 150
                // ms later and is consumed without dispatch, and one at 1210 ms is accepted. A
                // consumed press does not move lastKeyDownTime, so holding the key gives about one
                // move per 200 ms. Key-up events and other keys always pass through.
                long newKeyDownTime = System.currentTimeMillis();
                float intervalTime = newKeyDownTime - lastKeyDownTime;
                if (intervalTime < KeyDownIntervalTime) {
                    return true;
                } else {
                    lastKeyDownTime = newKeyDownTime;
                }
            }
        }

	    return super.dispatchKeyEvent(event);
    }

	@Override
    public View focusSearch(View focused, int direction) {

		View nextFocusedView = null;
		try {
			int focusedId = focused.getId();
			//获取焦点View的父布局
			View focusedParentView = (View)focused.getParent();
			int focusedParentId = 0;
			if (focusedParentView != null) {
				focusedParentId =  focusedParentView.getId();
			}

			// The default search runs first, and when it finds nothing the move is refused before
			// any rule below. Each rule therefore only redirects a move the default search could
			// make.
			nextFocusedView = super.focusSearch(focused, direction);

			if (nextFocusedView == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
			//头部按钮向下时回到上次的tab
			if ((focusedId == R.id.fl_coupon || focusedId == R.id.fl_mine
                    || focusedId == R.id.fl_cart || focusedId == R.id.ll_follow)
                    && direction == FOCUS_DOWN) {
                // Returns the stored tab even when it is null, which leaves focus where it is
                // without the shake.
                return lastTabFocusView;
            }
			//拦截关注按钮向左移动
            if (focusedId == R.id.ll_follow
                    && direction == FOCUS_LEFT) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
			//拦截tab组件左右移出边界
            if (focusedParentId == R.id.rg_container
                    && (direction == FOCUS_RIGHT || direction == FOCUS_LEFT)
                    && (FocusFinder.getInstance().findNextFocus((ViewGroup) focusedParentView, focused, direction) == null)) {
                // FocusFinder is rooted at the tab group itself, so a tab with no neighbor on this
                // side within the group is refused even if super found a view elsewhere.
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
			//分类组件内部跳转优先级
            if (focusedParentId == R.id.rg_category && direction == FOCUS_DOWN
                    && lastSortFocusView != null) {
                // Down from a category goes to the last sort choice, up from a category goes to
                // the last tab, and up from the tangram linear scroll container also goes to the
                // last tab. Each rule is skipped when its record is null.
                return lastSortFocusView;
            } else if (focusedParentId == R.id.rg_category && direction == FOCUS_UP
                    && lastTabFocusView != null) {
                return lastTabFocusView;
            } else if (focusedParentId == R.id.tangram_linearscrollview_container && direction == FOCUS_UP
                    && lastTabFocusView != null) {
                return  lastTabFocusView;
            }
			//tab联动分类
            int nextFocusedViewId = nextFocusedView.getId();
            // Down from a tab into a LinearScrollView lands on the view that
            // getLastRecyclerViewFocusView returns, when there is one; otherwise the later rules
            // still apply.
            if (nextFocusedView instanceof LinearScrollView
                    && focusedParentId == R.id.rg_container) {
                if (direction == FOCUS_DOWN
                        && ((LinearScrollView) nextFocusedView).getLastRecyclerViewFocusView() != null) {
                    nextFocusedView = ((LinearScrollView) nextFocusedView).getLastRecyclerViewFocusView();
                    return nextFocusedView;
                }
            }

			//头部向下焦点跳转
            if (nextFocusedViewId == R.id.cl_goods_heder && direction == FOCUS_DOWN) {
                // Down onto the goods header goes to the last category, else to the last sort
                // choice; with neither stored, the move falls through to the rules below.
                if (lastCategoryFocusView != null) {
                    return lastCategoryFocusView;
                } else if (lastSortFocusView != null) {
                    return lastSortFocusView;
                }
            }
            //找到category的排序组件
            if (nextFocusedViewId == R.id.rg_category && nextFocusedView.getVisibility() == View.VISIBLE && direction == FOCUS_DOWN) {
                // Down onto a visible category group resumes its last choice, or else its first
                // focusable child; the sort rule below does the same with its own record.
                if (lastCategoryFocusView != null) {
                    return lastCategoryFocusView;
                } else if (nextFocusedView.getFocusables(FOCUS_LEFT) != null) {
                    return nextFocusedView.getFocusables(FOCUS_LEFT).get(0);
                }
            }
            //找到sort的排序组件
            if (nextFocusedViewId == R.id.rg_sort && nextFocusedView.getVisibility() == View.VISIBLE && direction == FOCUS_DOWN) {
                if (lastSortFocusView != null) {
                    return lastSortFocusView;
                } else if (nextFocusedView.getFocusables(FOCUS_LEFT) != null) {
                    return nextFocusedView.getFocusables(FOCUS_LEFT).get(0);
                }
            }

            // The later rules look at the target's parent, so a move onto a single radio button is
            // handled by the group that button belongs to.
            ViewGroup nextFocusParentView = (ViewGroup)nextFocusedView.getParent();
            int nextFocusedParentViewId = 0;
            if (nextFocusParentView != null ) {
                nextFocusedParentViewId = nextFocusParentView.getId();
            }
            //从列表向上时回到上次选中的筛选项
            if ((nextFocusedParentViewId== R.id.rg_category || nextFocusedParentViewId == R.id.rg_sort
                        || nextFocusedParentViewId == R.id.cl_header) && direction == FOCUS_UP) {

                // Applies only when focus starts inside the recycler_view. The choice is checked
                // from sort to category to tab; for example, with no sort stored but a category
                // stored, the category is returned.
                if (isRecyclerViewChild(focused)) {
                    if (lastSortFocusView != null) {
                    	return lastSortFocusView;
                    } else if (lastCategoryFocusView != null) {
						return lastCategoryFocusView;
                    } else if (lastTabFocusView != null) {
                    	return lastTabFocusView;
                    }
                }
            }
            //tab头找到相同层次关联组件
            if (nextFocusedParentViewId == R.id.rg_container
                    && (direction == FOCUS_UP || direction == FOCUS_DOWN)) {
            	// Any up or down move that lands on a tab goes to the stored tab, even when that
            	// is null, which keeps focus in place.
            	return lastTabFocusView;
            } else if (nextFocusedParentViewId == R.id.rg_category
                    && (direction == FOCUS_UP || direction == FOCUS_DOWN)) {
                // Category and sort targets use the stored choice only while that group is
                // visible; otherwise they use the group's first focusable child.
                if (lastCategoryFocusView != null
                        && nextFocusParentView != null && nextFocusParentView.getVisibility() == View.VISIBLE) {
                	return lastCategoryFocusView;
                } else if (nextFocusParentView != null && nextFocusParentView.getFocusables(FOCUS_LEFT) != null) {
                	return nextFocusParentView.getFocusables(FOCUS_LEFT).get(0);
                }
            } else if (nextFocusedParentViewId == R.id.rg_sort
                    && (direction == FOCUS_UP || direction == FOCUS_DOWN)) {
                if (lastSortFocusView != null
                        && nextFocusParentView != null && nextFocusParentView.getVisibility() == View.VISIBLE) {
                	return lastSortFocusView;
                } else if (nextFocusParentView != null && nextFocusParentView.getFocusables(FOCUS_LEFT) != null) {
                    return nextFocusParentView.getFocusables(FOCUS_LEFT).get(0);

                }
            }

		} catch (Exception e) {
			// Any exception from the rules above yields null, so the key press moves nothing.
			e.printStackTrace();
			nextFocusedView = null;
		}
		return nextFocusedView;
	}

    /**
     * Walks up from the view's parent through each ancestor that is a View. Returns true at the
     * first one whose id is recycler_view, and false once the chain reaches a parent that is not a
     * View.
     */
    private boolean isRecyclerViewChild(View childView) {
		if (childView == null || childView.getParent() == null || !(childView.getParent() instanceof View)) {
			return false;
		}
    	View  parentView = (View)childView.getParent();
    	while (parentView != null) {
    		if (parentView.getId() == R.id.recycler_view) {
    			return true;
			}
			if (parentView.getParent() instanceof View) {
    			parentView = (View)parentView.getParent();
			} else {
				return false;
			}
		}
    	return false;
	}

    /**
     * Replaces the stored sort choice that focusSearch returns; passing null makes the rules that
     * need it fall through.
     */
    public void setLastSortFocusView(View lastSortFocusView) {
        this.lastSortFocusView = lastSortFocusView;
    }

    /**
     * Replaces the stored category choice used by focusSearch; null has the same fall-through
     * effect.
     */
    public void setLastCategoryFocusView(View lastCategoryFocusView) {
        this.lastCategoryFocusView = lastCategoryFocusView;
    }
}
