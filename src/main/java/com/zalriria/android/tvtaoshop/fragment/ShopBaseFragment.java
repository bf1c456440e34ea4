/*
 * Keeps a shop header in step with a RecyclerView's scroll and holds the helpers and shop
 * identifiers that the host hands in. On each scroll, the listener measures how far the first
 * visible item has moved from a recorded baseline. It scrolls the header by the same amount and
 * swaps it for a floating copy once the list has moved far enough. Image requests are paused while
 * the list drags or settles and resumed 300 ms after it goes idle. initView must run to attach the
 * listener, and setHeaderView must supply both headers, or onScrolled returns before doing
 * anything.
 */
package com.zalriria.android.tvtaoshop.fragment;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.GarvoTraShopHelper;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.widget.ShopConstraintLayout;
import com.zalriria.android.tvtaoshop.widget.ShopRecyclerView;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;

public class ShopBaseFragment extends Fragment {

    protected ShopRecyclerView recyclerView;
    protected ConstraintLayout headerView;
    protected ConstraintLayout headerFloatView;
    /**
     * -1 means no baseline yet; the first getScrollYToTop call that finds a visible first view
     * stores that view's top here, and later calls measure against it.
     */
    private int firstItemViewTop = -1;
    /**
     * Written by getScrollYToTop on every scroll and read right after in onScrolled to decide
     * whether the floating header shows.
     */
    private int firstItemPosition = 0;
    protected ShopConstraintLayout clRootContainer;
    protected GarvoTraShopHelper garvoTraShopHelper;
    protected ActionHandleHelper actionHandleHelper;
    protected ImageLoadV2Helper imageLoadHelper;
    protected UserManagerHelper userManagerHelper;
    protected UriHandleHelper uriHandleHelper;
    protected UTHelper utHelper;
    protected MtopRequestHelper mtopRequestHelper;
    protected String sellerId;
    protected String shopId;
    protected String tabName;
    protected ShopConditionMO shopConditionMO;

    protected RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(headerView == null || headerFloatView == null){
                return;
            }
            int headerHeight = headerView.getHeight();
            int scrollY = getScrollYToTop(recyclerView.getLayoutManager());
            // A zero offset resets the header exactly instead of adding dy. This stops rounding
            // drift from piling up when the list returns to its baseline. Zero also comes back on
            // the call that records the baseline, or for non-linear layout managers.
            if(scrollY == 0) {
                headerView.scrollTo(0, 0);
            }else {
                headerView.scrollBy(0, dy);
            }
            // The full header stays only while the first visible item is position 0 and the header
            // has scrolled at most half its height; e.g. with a 200 px header, a header scroll of
            // 120 exceeds 100, so the floating header replaces it.
            if(firstItemPosition <= 0 && headerView.getScrollY() <= headerHeight / 2){
                headerFloatView.setVisibility(View.GONE);
                headerView.setVisibility(View.VISIBLE);
            }else{
                headerFloatView.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Resuming is deferred by 300 ms after the list stops; the runnable checks
                // imageLoadHelper again when it runs, because the helper may be set or cleared in
                // between.
                recyclerView.postDelayed(resumeRequestsRunnable, 300);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                    || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (imageLoadHelper != null) {
                    imageLoadHelper.pauseRequests();
                }
            }
        }
    };

    private Runnable resumeRequestsRunnable = new Runnable() {

        @Override
        public void run() {
            if (imageLoadHelper != null) {
                imageLoadHelper.resumeRequests();
            }
        }
    };

    /**
     * Returns the first visible view's current top minus the stored baseline; e.g. baseline 40 and
     * current top -60 give -100. Note the baseline belongs to whichever item was first visible on
     * the first call, not to a fixed position.
     */
    private int getScrollYToTop(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            firstItemPosition = manager.findFirstVisibleItemPosition();
            View firstView = manager.findViewByPosition(firstItemPosition);
            if (firstView != null) {
                if (firstItemViewTop > -1) {
                    return firstView.getTop() - firstItemViewTop;
                }
                firstItemViewTop = firstView.getTop();
            }
        }
        return 0;
    }

    /**
     * The given view must contain R.id.recycler_view; subclasses call this from onCreateView
     * before binding anything else to the list.
     */
    public void initView(View mainView) {
        recyclerView = mainView.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * 返回到顶部
     * @return true指定 表示已返回到顶部 false指 表示未返回到顶部
     */
    public boolean isBackScrollToTop(){
        // Scrolls only when the list holds focus, and the returned flag tells the caller whether
        // this call consumed the back action.
        boolean ret = false;
        if(recyclerView != null && recyclerView.hasFocus()){
            scrollToTop();
            ret = true;
        }
        return ret;
    }

    public void scrollToTop(){
        // Only headerView is checked, yet headerFloatView is used next, so setHeaderView must
        // provide both before this is called.
        if(recyclerView != null && headerView != null) {
            headerView.scrollTo(0, 0);
            headerView.setVisibility(View.VISIBLE);
            headerFloatView.setVisibility(View.GONE);
            recyclerView.removeLastFocusView();
            recyclerView.scrollToPosition(0);
            // Resumes images directly instead of waiting for the idle delay, so a jump to the top
            // does not leave loading paused.
            if (imageLoadHelper != null) {
                imageLoadHelper.resumeRequests();
            }
            // Posted so the adapter refresh runs on a later message-loop pass, after the
            // scroll-to-position request has been queued.
            recyclerView.post(firstViewPostInvalidateRunnable);
        }
    }

    public void setHeaderView(ConstraintLayout headerView, ConstraintLayout headerFloatView, ShopConstraintLayout rootContainer) {
        this.headerView = headerView;
        this.headerFloatView = headerFloatView;
        this.clRootContainer = rootContainer;
    }

    public ShopRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setGarvoTraShopHelper(GarvoTraShopHelper garvoTraShopHelper) {
        this.garvoTraShopHelper = garvoTraShopHelper;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public ActionHandleHelper getActionHandleHelper(){
        return actionHandleHelper;
    }

    public ImageLoadV2Helper getImageLoadHelper(){
        return imageLoadHelper;
    }

    public UserManagerHelper getUserManagerHelper(){
        return userManagerHelper;
    }

    public UriHandleHelper getUriHandleHelper(){
        return uriHandleHelper;
    }

    public UTHelper getUtHelper(){
        return utHelper;
    }

    public MtopRequestHelper getMtopRequestHelper(){
        return mtopRequestHelper;
    }
    public String getSellerId() {
        return sellerId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(recyclerView != null){
            // Detaches the listener so later scroll events no longer reach this fragment's header
            // fields.
            recyclerView.removeOnScrollListener(onScrollListener);
        }
    }

    /**
     * Rebinds every item of the list's adapter; scrollToTop posts it after jumping to position 0.
     */
    private Runnable firstViewPostInvalidateRunnable = new Runnable() {
        @Override
        public void run() {
            if(recyclerView != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    };

    public void setShopConditionMO(ShopConditionMO shopConditionMO) {
        this.shopConditionMO = shopConditionMO;
    }

    /**
     * Null and empty strings both count as "", so (null, "") gives true and ("a", null) gives
     * false.
     */
    public boolean isEqualsConditions(String conditionStr1, String conditionStr2){
        if(TextUtils.isEmpty(conditionStr1)) conditionStr1 = "";
        if(TextUtils.isEmpty(conditionStr2)) conditionStr2 = "";
        return TextUtils.equals(conditionStr1, conditionStr2);
    }
}
