/*
 * Robolectric tests for NewShopActivity, the shop page with a header, a tab strip and a pager of
 * card, goods and pre-sale fragments, run against the TestGateway rule that answers and records
 * requests. Helpers open the page and wait for its tabs, find fragments, gather visible texts,
 * count requests by prefix and advance the main looper's clock. Tests then check server-driven
 * header and tabs, focus-driven tab switching and requerying, paging and its retry, back handling,
 * tracking fields, and follow, collect, task and mission calls. press and field are package-level
 * so NewShop3ActivityTest reuses them.
 */
package com.yunos.tvtaobao.goodlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yunos.tv.core.common.User;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvtaoshop.GarvoTraShopHelper;
import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.adapter.ShopGoodsAdapter;
import com.zalriria.android.tvtaoshop.fragment.ShopBaseFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopDynamicFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopPreGoodsFragment;
import com.zalriria.android.tvtaoshop.model.ShopMO;
import com.zalriria.android.venueprotocol.view.CouponCardCell;
import com.zalriria.android.venueprotocol.view.ImgBtnCell;
import com.zalriria.android.venueprotocol.view.ImgCardCell;
import com.zalriria.android.venueprotocol.view.TwoRowFiveColumnViewCell;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.tracking.UTRecorder;
import com.yunos.tvtaobao.goodlist.request.CompleteDafuwengMissionRequest;
import com.zalriria.android.tvtaoshop.fragment.ShopGoodsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.TestGateway;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class NewShopActivityTest {
    /**
     * Shared by every helper here; waits compare against its recorded request strings, which are
     * written path plus sorted query parameters.
     */
    @Rule
    public final TestGateway gateway = new TestGateway();

    /**
     * Besides setup, the window is marked focused, and the wait lasts until the tab strip has at
     * least one child. The tabs are built from the shop answer, so this means that answer has been
     * applied. The controller is returned so a test can drive pause, stop and restart itself.
     */
    private ActivityController<NewShopActivity> start(Intent intent) throws Exception {
        final ActivityController<NewShopActivity> controller = Robolectric.buildActivity(NewShopActivity.class, intent).setup().windowFocusChanged(true);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((RadioGroup) controller.get().findViewById(R.id.rg_container)).getChildCount() > 0;
            }
        });
        return controller;
    }

    private NewShopActivity open(Intent intent) throws Exception {
        return start(intent).get();
    }

    /**
     * Only seller and shop ids are set; callers chain further extras such as target, isbackhome or
     * missionId onto the returned intent.
     */
    private static Intent shop(String sellerId, String shopId) {
        return new Intent().putExtra("sellerId", sellerId).putExtra("shopId", shopId);
    }

    @Test
    public void headerAndTabsFromServer() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        // Every header text here comes from the gateway's shop answer for seller 2001 and shop
        // 3001.
        assertEquals("星辰数码旗舰店", ((TextView) activity.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("粉丝数123万", ((TextView) activity.findViewById(R.id.tv_shop_fans)).getText().toString());
        assertEquals("金牌卖家", ((TextView) activity.findViewById(R.id.tv_shop_rank_tip)).getText().toString());
        assertEquals("关注", ((TextView) activity.findViewById(R.id.tv_my_follow)).getText().toString());
        RadioGroup tabs = activity.findViewById(R.id.rg_container);
        assertEquals(3, tabs.getChildCount());
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).hasFocus());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());
        // Focusing a tab is enough to switch the pager; no click is sent.
        tabs.getChildAt(2).requestFocus();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());
    }

    /**
     * Searches the platform FragmentManager of android.app fragments, not a support one, and
     * returns the first fragment of the given type.
     */
    private static <T> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Depth-first in child order. A view adds its text or its children only when it is itself
     * VISIBLE, so a hidden group drops its whole subtree. A RadioButton, being a TextView, counts
     * as one leaf.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Matches by prefix, so passing just an API name counts requests with any query, while a full
     * request string counts only exact repeats.
     */
    private int requests(String prefix) {
        int count = 0;
        for (String request : gateway.getRequests()) {
            if (request.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The 200 ms real sleep gives background threads time to post answers. idleFor then moves the
     * main looper's clock forward by millis, running each task that falls due, so delayed work
     * such as debounced queries can fire.
     */
    private static void idle(long millis) throws Exception {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Presses a key through the window as a remote does, then runs the main looper task by task
     * for up to a second of its clock (at most 2000 tasks), so that a scroll that never settles
     * fails the test instead of hanging it.
     */
    static void press(Activity activity, int keyCode) throws Exception {
        Thread.sleep(250); // ShopConstraintLayout swallows up and down presses closer than 200 ms
        ViewRootImpl window = activity.getWindow().getDecorView().getViewRootImpl();
        // The down and up events share one timestamp, so the pair reads as a single short press
        // rather than a long press.
        long now = SystemClock.uptimeMillis();
        window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A next-task time of zero means the queue is empty. Tasks due after now plus 1000 ms stay
        // queued; with now at 5000, a task due at 6200 is left for later code.
        for (int tasks = 0; tasks < 2000 && !looper.getNextScheduledTaskTime().isZero()
                && looper.getNextScheduledTaskTime().toMillis() <= now + 1000; tasks++) {
            looper.runOneTask();
        }
    }

    @Test
    public void cardTabRendersItsCards() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        RecyclerView cards = fragment(activity, ShopDynamicFragment.class).getRecyclerView();
        assertTrue(cards.getChildCount() > 0);
        // The first attached row must be the section title; the card cells follow it.
        assertEquals("店铺精选", ((TextView) cards.getChildAt(0)).getText().toString());
        // Four downward presses must each end with the list idle and reach the coupon card; a
        // scroll still running after press() returns would fail here.
        for (int i = 0; i < 4; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            assertEquals("the card list settles", RecyclerView.SCROLL_STATE_IDLE, cards.getScrollState());
        }
        assertTrue(cards.findFocus() instanceof CouponCardCell);
        // Center on the coupon claims it, and the claim toast text comes from the gateway's
        // answer.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "✓ 成功领取".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void goodsTabConditionsRequeryAfterFocusAndPaging() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        final RecyclerView goods = goodsOf(activity, 1, ShopGoodsFragment.class);
        RadioGroup categories = goods.findViewById(R.id.rg_category);
        RadioGroup sorts = goods.findViewById(R.id.rg_sort);
        // Category and sort labels come from the goods tab's conditions; the order asserted is the
        // view order.
        assertEquals(Arrays.asList("全部", "耳机音箱", "电脑外设", "智能穿戴", "配件清仓"), texts(categories));
        assertEquals(Arrays.asList("综合", "销量", "新品", "价格从低到高", "价格从高到低", "收藏"), texts(sorts));

        int before = requests("mtop.taobao.garvotra.shop.queryShopItem");
        // Focusing the third category must not query within 400 ms of looper time. Only after 200
        // ms more, 600 ms in all, must the categoryId=12 query appear, so the query is delayed
        // after focus.
        categories.getChildAt(2).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(before, requests("mtop.taobao.garvotra.shop.queryShopItem"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.getRequests().contains("mtop.taobao.garvotra.shop.queryShopItem?categoryId=12&pageNo=1&pageSize=20&sellerId=2001&shopId=3001");
            }
        });
        idle(100);
        // The count is one row before and one after the 15 goods rows this category holds.
        assertEquals(1 + 15 + 1, goods.getAdapter().getItemCount());

        // Back on "全部" the first page fills 20 goods rows. Scrolling by hand and reporting the
        // idle state loads the next page, up to 39 goods.
        categories.getChildAt(0).requestFocus();
        idle(600);
        waitForRows(goods, 1 + 20 + 1);
        goods.scrollBy(0, 3000);
        goods.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForRows(goods, 1 + 39 + 1);
        // No third-page request may follow, so paging has to stop once all 39 goods are loaded.
        assertFalse(gateway.getRequests().contains("mtop.taobao.garvotra.shop.queryShopItem?pageNo=3&pageSize=20&sellerId=2001&shopId=3001"));
    }

    @Test
    public void emptyConditionShowsDefaultListWithTipAndClickOpensDetail() throws Exception {
        ActivityController<NewShopActivity> controller = start(shop("2001", "3001"));
        NewShopActivity activity = controller.get();
        final RecyclerView goods = goodsOf(activity, 1, ShopGoodsFragment.class);
        ((RadioGroup) goods.findViewById(R.id.rg_category)).getChildAt(4).requestFocus();
        idle(600);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return goods.findViewById(R.id.tv_default_goods_tip) != null && goods.findViewById(R.id.tv_default_goods_tip).isShown();
            }
        });
        assertEquals(1 + 1 + 20 + 1, goods.getAdapter().getItemCount());
        goods.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("zalriria://home?module=detail&itemId=4001", shadowOf(activity).getNextStartedActivity().getData().toString());

        // The detail covers the shop page: Android pauses and stops it and saves its views' state, then brings it back.
        controller.pause().stop().saveInstanceState(new Bundle());
        controller.restart().resume();
        // After the pause, stop, state save, restart and resume cycle, the tab strip must still
        // hold exactly these three labels, so restoring must not add tabs again.
        assertEquals(Arrays.asList("首页", "全部宝贝", "预售"), texts(activity.findViewById(R.id.rg_container)));
    }

    /**
     * Keeps the item count that the adapter's notifications imply, as RecyclerView does.
     */
    private static class NotifiedCount extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;
        /**
         * Starts at the adapter's count at registration and moves only by notifications. If the
         * adapter grows or shrinks without notifying, this value drifts from getItemCount().
         */
        int count;

        NotifiedCount(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            count = adapter.getItemCount();
            // Registered in the constructor and never unregistered here, so it keeps counting for
            // as long as the adapter notifies.
            adapter.registerAdapterDataObserver(this);
        }

        /**
         * A full change resyncs to the adapter; moves and item changes are not overridden because
         * they leave the size as it is.
         */
        @Override
        public void onChanged() {
            count = adapter.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            count += itemCount;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            count -= itemCount;
        }
    }

    @Test
    public void goodsGridsNotifyEveryRowTheyAddOrRemove() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        final RecyclerView goods = goodsOf(activity, 1, ShopGoodsFragment.class);
        NotifiedCount notified = new NotifiedCount(goods.getAdapter());
        goods.scrollBy(0, 3000);
        goods.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForRows(goods, 1 + 39 + 1);
        // After paging, the notified count must equal the real row count, so every appended row
        // was announced by an insert.
        assertEquals(1 + 39 + 1, notified.count);
        // Back from deep in the goods list must not finish the page; it scrolls back so the
        // category bar is attached again, and the wait polls for it.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                idle(100);
                return goods.findViewById(R.id.rg_category) != null;
            }
        });
        RadioGroup categories = goods.findViewById(R.id.rg_category);
        categories.getChildAt(4).requestFocus();
        // Right after focusing the empty category the list has already dropped to its two fixed
        // rows, and that removal was notified, before any answer arrives.
        assertEquals(2, notified.count);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                idle(100);
                return ((ShopGoodsAdapter) goods.getAdapter()).isShowDefault();
            }
        });
        categories.getChildAt(0).requestFocus();
        // Switching back to "全部" also drops to two rows at once, then grows to 22 once the first
        // page is applied.
        assertEquals(2, notified.count);
        waitForRows(goods, 1 + 20 + 1);
        assertEquals(1 + 20 + 1, notified.count);

        // A fresh counter is attached to the pre-sale list; changing its sort must likewise notify
        // down to two rows and then up to eight.
        final RecyclerView preSale = goodsOf(activity, 2, ShopPreGoodsFragment.class);
        notified = new NotifiedCount(preSale.getAdapter());
        ((RadioGroup) preSale.findViewById(R.id.rg_sort)).getChildAt(1).requestFocus();
        assertEquals(2, notified.count);
        waitForRows(preSale, 1 + 6 + 1);
        assertEquals(1 + 6 + 1, notified.count);
    }

    @Test
    public void failedGoodsPageIsAskedForAgain() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        final RecyclerView goods = goodsOf(activity, 1, ShopGoodsFragment.class);
        // The gateway address is saved, then pointed at port 1 on loopback so the next-page
        // request fails and the network-error toast appears. Restoring it and scrolling again must
        // fetch that same page and reach 41 rows.
        String gatewayUrl = System.getProperty("tvtaoshop.gateway");
        System.setProperty("tvtaoshop.gateway", "http://127.0.0.1:1/");
        goods.scrollBy(0, 3000);
        goods.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络异常");
            }
        });
        System.setProperty("tvtaoshop.gateway", gatewayUrl);
        goods.scrollBy(0, 3000);
        goods.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForRows(goods, 1 + 39 + 1);
    }

    @Test
    public void tabsOfUnhandledTypesAreLeftOutOfPagerAndFocus() throws Exception {
        // Shop 2002's tabs include a type the page does not handle. The target "bid" opens the
        // goods tab and queries with sortKey=bid, and focus and pager stay on tab 1 after that
        // query.
        final NewShopActivity activity = open(shop("2002", "3002").putExtra("target", "bid"));
        RadioGroup tabs = activity.findViewById(R.id.rg_container);
        ViewPager pager = activity.findViewById(R.id.vp_content);
        assertEquals(Arrays.asList("首页", "全部宝贝", "上新预告"), texts(tabs));
        assertTrue(tabs.getChildAt(1).hasFocus());
        assertEquals(1, pager.getCurrentItem());
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                idle(150);
                return gateway.getRequests().contains("mtop.taobao.garvotra.shop.queryShopItem?pageNo=1&pageSize=20&sellerId=2002&shopId=3002&sortKey=bid");
            }
        });
        assertTrue(tabs.getChildAt(1).hasFocus());
        assertEquals(1, pager.getCurrentItem());
        // With the unhandled tab left out, tab indexes and pager items still line up: tab 0 shows
        // item 0 and tab 2 shows item 2.
        tabs.getChildAt(0).requestFocus();
        assertEquals(0, pager.getCurrentItem());
        tabs.getChildAt(2).requestFocus();
        assertEquals(2, pager.getCurrentItem());

        // A helper given shop data whose only tab is a "live" tab must return false from
        // onBackPressed, leaving back to the activity.
        GarvoTraShopHelper noTabs = new GarvoTraShopHelper(activity);
        noTabs.setShopData(JSON.parseObject("{\"tabs\":[{\"text\":\"直播\",\"type\":\"live\"}]}", ShopMO.class));
        assertFalse(noTabs.onBackPressed());
    }

    @Test
    public void answersArrivingAfterClosingAreDropped() throws Exception {
        User.setUser("1001", "tv_buyer");
        // Only create() is run, and the follow click is sent before finish and destroy. Once the
        // gateway has done the follow, idle() runs the late answer on the main looper; the test
        // passes if that answer changes nothing and throws nothing.
        ActivityController<NewShopActivity> controller = Robolectric.buildActivity(NewShopActivity.class, shop("2001", "3001")).create();
        controller.get().findViewById(R.id.ll_follow).performClick();
        controller.get().finish();
        controller.destroy();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.isDone("follow", "1001", "2001");
            }
        });
        idle(300);
    }

    /**
     * Waits, with the main looper's clock running, until the list holds the given number of rows.
     */
    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll advances the looper clock, so answers posted by background threads are
                // applied between checks.
                idle(100);
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /**
     * Focusing the tab selects its fragment. The wait requires more than two rows, i.e. at least
     * one goods row beside the two fixed rows.
     */
    private RecyclerView goodsOf(NewShopActivity activity, int tab, Class<? extends ShopBaseFragment> type) throws Exception {
        ((RadioGroup) activity.findViewById(R.id.rg_container)).getChildAt(tab).requestFocus();
        final RecyclerView goods = fragment(activity, type).getRecyclerView();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return goods.getAdapter() != null && goods.getAdapter().getItemCount() > 2;
            }
        });
        return goods;
    }

    @Test
    public void preSaleTabHasFixedSorts() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        RecyclerView goods = goodsOf(activity, 2, ShopPreGoodsFragment.class);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((RadioGroup) goods.findViewById(R.id.rg_sort)).getChildCount() > 0;
            }
        });
        // The pre-sale sort labels differ from the goods tab's, and six pre-sale goods make 1 + 6
        // + 1 rows.
        assertEquals(Arrays.asList("综合", "销量", "新品", "价格低到高", "价格高到低"), texts(goods.findViewById(R.id.rg_sort)));
        assertEquals(1 + 6 + 1, goods.getAdapter().getItemCount());
        assertTrue(texts(goods).contains("预售 新款耳机 1"));
    }

    @Test
    public void followLogsInFirstThenUnfollow() throws Exception {
        // No user is set here. The first follow click must sign in, so user 1001 exists, and then
        // follow seller 2001; the second click must undo the follow on the gateway too.
        final NewShopActivity activity = open(shop("2001", "3001"));
        final TextView follow = activity.findViewById(R.id.tv_my_follow);
        activity.findViewById(R.id.ll_follow).performClick();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.isDone("follow", "1001", "2001") && "已关注".equals(follow.getText().toString());
            }
        });
        assertTrue(User.isLogined());
        activity.findViewById(R.id.ll_follow).performClick();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "关注".equals(follow.getText().toString());
            }
        });
        assertFalse(gateway.isDone("follow", "1001", "2001"));
    }

    @Test
    public void headerButtonsCartCountAndNick() throws Exception {
        User.setUser("1001", "tv_buyer");
        final NewShopActivity activity = open(shop("2001", "3001"));
        // Focusing the cart button shows its tip. The count text "5 " keeps its trailing space and
        // precedes the fixed label.
        activity.findViewById(R.id.fl_cart).requestFocus();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity.findViewById(R.id.tip_view_cart)).contains("5 ");
            }
        });
        assertEquals(Arrays.asList("5 ", "件心仪宝贝"), texts(activity.findViewById(R.id.tip_view_cart)));
        activity.findViewById(R.id.fl_mine).requestFocus();
        assertTrue(texts(activity.findViewById(R.id.tip_view_mine)).contains("tv_buyer"));
        // Each header button starts the home URI for its module; the coupon one is checked by
        // prefix only.
        activity.findViewById(R.id.fl_cart).performClick();
        assertEquals("zalriria://home?module=cart", shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.findViewById(R.id.fl_coupon).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("zalriria://home?module=common"));
        activity.findViewById(R.id.fl_mine).performClick();
        assertEquals("zalriria://home?module=mytaobao", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void backScrollsTabToTopThenLeavesOrGoesHome() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        RecyclerView goods = goodsOf(activity, 1, ShopGoodsFragment.class);
        // With a goods row focused and the list scrolled, the first back press returns focus to
        // the goods tab; the second finishes the page.
        goods.getChildAt(3).requestFocus();
        goods.scrollBy(0, 600);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(((RadioGroup) activity.findViewById(R.id.rg_container)).getChildAt(1).hasFocus());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // With isbackhome set to "TRUE", back starts the main home URI carrying this app's package
        // instead of finishing.
        NewShopActivity home = open(shop("2001", "3001").putExtra("isbackhome", "TRUE"));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("zalriria://home?module=main&from_app=com.zalriria.android.tvtaoshop", shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void targetOpensItsTabOrSort() throws Exception {
        // "pre_sale" selects pager item 2 once the page settles; "bid" keeps the goods tab and
        // adds sortKey=bid to its first query.
        final NewShopActivity activity = open(shop("2001", "3001").putExtra("target", "pre_sale"));
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                idle(150);
                return ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem() == 2;
            }
        });
        final NewShopActivity sorted = open(shop("2001", "3001").putExtra("target", "bid"));
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                idle(150);
                return gateway.getRequests().contains("mtop.taobao.garvotra.shop.queryShopItem?pageNo=1&pageSize=20&sellerId=2001&shopId=3001&sortKey=bid");
            }
        });
        assertEquals(1, ((ViewPager) sorted.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void pageTrackingCarriesShopSellerAndTaokeIds() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        // The log is cleared first so only the pageDisappear line from this onPause is found; if
        // several match, the last one is kept.
        ShadowLog.clear();
        activity.onPause();
        String hit = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UTRecorder.TAG)) {
            if (item.msg.startsWith("pageDisappear page=Page_Shop")) {
                hit = item.msg;
            }
        }
        // The taoke id must be "tk" followed by 16 lowercase hex digits somewhere in the line.
        assertTrue(hit, hit.contains("shop_id=3001") && hit.contains("seller_id=2001") && hit.matches(".*tksafeid=tk[0-9a-f]{16}.*"));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void tasksAcceptedPendingOnDetailIntentsAndFollowFinishes() throws Exception {
        User.setUser("1001", "tv_buyer");
        final NewShopActivity activity = open(shop("2001", "3001"));
        // The private taskDisplay must hold three accepted tasks; each that is not an easter egg
        // is scoped to shop 3001.
        final com.garvotra.game.dreamcity.core.task.TaskDisplay display = field(activity, "taskDisplay");
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return display.getAcceptedTasks().size() == 3;
            }
        });
        for (ITaskItem task : display.getAcceptedTasks()) {
            if (task.getType() != ITaskItem.TaskType.EASTER_EGG) {
                assertEquals("3001", task.getSceneValue());
            }
        }
        RecyclerView cards = fragment(activity, ShopDynamicFragment.class).getRecyclerView();
        // Every attached ImgCardCell is clicked, and getNextStartedActivity returns the oldest
        // intent not yet read, that of the first card.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof ImgCardCell) {
                cards.getChildAt(i).performClick();
            }
        }
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("t103,t104,", detail.getStringExtra("xyc_taskId"));
        assertEquals("l201,l202", detail.getStringExtra("lego_missionIds"));

        // Following the shop must complete task t102 and lego mission l202 for user 1001.
        activity.findViewById(R.id.ll_follow).performClick();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.isDone("task", "1001", "t102") && gateway.isDone("task", "1001", "l202");
            }
        });
    }

    @Test
    public void missionCompletedOnlyWhenSignedIn() throws Exception {
        // Signed out, the mission extras must cause no completion request. After sign-in,
        // reopening must complete mission m1 of activity a1.
        open(shop("2001", "3001").putExtra("activityId", "a1").putExtra("missionId", "m1"));
        assertEquals(0, requests(CompleteDafuwengMissionRequest.API));
        User.setUser("1001", "tv_buyer");
        open(shop("2001", "3001").putExtra("activityId", "a1").putExtra("missionId", "m1"));
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.isDone("mission", "1001", "a1|m1");
            }
        });
    }

    @Test
    public void collectTwiceShowsSuccessBothTimes() throws Exception {
        User.setUser("1001", "tv_buyer");
        NewShopActivity activity = open(shop("2001", "3001"));
        RecyclerView cards = fragment(activity, ShopDynamicFragment.class).getRecyclerView();
        View collect = null;
        // The last attached ImgBtnCell is taken as the collect button.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof ImgBtnCell) {
                collect = cards.getChildAt(i);
            }
        }
        for (int i = 0; i < 2; i++) {
            // The toast is reset each round, so the second wait must see a new success toast
            // rather than the first one.
            ShadowToast.reset();
            collect.performClick();
            TestGateway.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "✓ 收藏成功".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
        assertEquals(2, requests("mtop.taobao.mercury.addcollect"));
    }

    @Test
    public void twoRowFiveColumnCellLoadsCachesAndMoreSwitchesTab() throws Exception {
        final NewShopActivity activity = open(shop("2001", "3001"));
        final RecyclerView cards = fragment(activity, ShopDynamicFragment.class).getRecyclerView();
        // The wait lasts until the last attached row is the two-row, five-column cell and its
        // "查看更多" label is present.
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cards.getChildAt(cards.getChildCount() - 1) instanceof TwoRowFiveColumnViewCell
                        && texts(cards.getChildAt(cards.getChildCount() - 1)).contains("查看更多");
            }
        });
        final TwoRowFiveColumnViewCell cell = (TwoRowFiveColumnViewCell) cards.getChildAt(cards.getChildCount() - 1);
        List<EssenceGoodsCardV2> visibleCards = new ArrayList<>();
        collect(cell, visibleCards);
        // All ten visible cards are found, and the first shows its title and sales text.
        assertEquals(10, visibleCards.size());
        assertTrue(texts(visibleCards.get(0)).containsAll(Arrays.asList("扩展坞 3代", "销量1.9万")));
        int loads = requests("mtop.taobao.garvotra.shop.queryShopItem?pageNo=1&pageSize=20&sellerId=2001&shopId=3001&sortKey=hotsell");
        // Rebinding the cell must reuse loaded goods: the hotsell query count stays the same.
        cards.getAdapter().notifyItemChanged(cards.getChildAdapterPosition(cell));
        idle(100);
        assertEquals(loads, requests("mtop.taobao.garvotra.shop.queryShopItem?pageNo=1&pageSize=20&sellerId=2001&shopId=3001&sortKey=hotsell"));
        // The tenth card acts as "more" and must switch the pager to the goods tab.
        visibleCards.get(9).performClick();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                idle(100);
                return ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem() == 1;
            }
        });
    }

    /**
     * Depth-first; only the card's own visibility is checked, and groups are walked whether
     * visible or not. It does not descend into a matched card.
     */
    private static void collect(View view, List<EssenceGoodsCardV2> cards) {
        if (view instanceof EssenceGoodsCardV2) {
            if (view.getVisibility() == View.VISIBLE) {
                cards.add((EssenceGoodsCardV2) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cards);
            }
        }
    }
}
