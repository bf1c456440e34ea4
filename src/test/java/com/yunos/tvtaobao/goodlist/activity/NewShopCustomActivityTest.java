/*
 * Drives the shop custom-page activity for seller 2001 against a local gateway. Each test opens a
 * page id and waits for the first page of cells to reach the RecyclerView, then checks the
 * background colour, paging on scroll, back handling and a page that arrives after closing.
 * Answers arrive asynchronously, so the tests alternate real sleeps with idling the main looper to
 * apply posted results before asserting.
 */
package com.yunos.tvtaobao.goodlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalriria.android.tvtaoshop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import testsupport.TestGateway;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class NewShopCustomActivityTest {
    /**
     * A new gateway runs for each test, so getRequests holds only the requests made by that test.
     */
    @Rule
    public final TestGateway gateway = new TestGateway();

    /**
     * setup() takes the activity through create, start and resume. The method returns only once
     * the adapter holds an item, and waitUntil fails after about 10 seconds of real time.
     */
    private NewShopCustomActivity open(String pageId) throws Exception {
        Intent intent = new Intent().putExtra("sellerId", "2001").putExtra("pageId", pageId);
        ActivityController<NewShopCustomActivity> controller = Robolectric.buildActivity(NewShopCustomActivity.class, intent).setup();
        final RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return controller.get();
    }

    @Test
    public void firstPageRendersWithBackgroundColour() throws Exception {
        NewShopCustomActivity activity = open("5001");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(list.getChildCount() > 0);
        assertEquals(0xFF1A2B3C, ((ColorDrawable) activity.findViewById(R.id.cl_root_container).getBackground()).getColor());
    }

    /**
     * Counts requests by api name prefix only, so other recorded requests are ignored.
     */
    private int pageRequests() {
        int count = 0;
        for (String request : gateway.getRequests()) {
            if (request.startsWith("mtop.taobao.garvotra.shop.getCustomPage")) {
                count++;
            }
        }
        return count;
    }

    private void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // The smooth scroll animates on the main looper; advancing its clock by 3 seconds lets the
        // scroll finish and start any paging it triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilTheLast() throws Exception {
        NewShopCustomActivity activity = open("5001");
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        int firstPage = list.getAdapter().getItemCount();
        // Each pass waits for the request count to reach 2, then 3. The sleep and idle afterwards
        // let that answer be posted and bound before the next scroll.
        for (final int pages : new int[]{2, 3}) {
            scrollToEnd(list);
            TestGateway.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return pageRequests() == pages && !gateway.getRequests().isEmpty() && list.getAdapter().getItemCount() > 0;
                }
            });
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The two further pages add six items together.
        assertEquals(firstPage + 6, list.getAdapter().getItemCount());
        // The second page starts at offset 3 with count 4, and the recorded query lists its
        // parameters sorted by name.
        assertTrue(gateway.getRequests().contains("mtop.taobao.garvotra.shop.getCustomPage?count=4&pageId=5001&sellerId=2001&start=3"));
        scrollToEnd(list);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the end after the third page makes no fourth request.
        assertEquals(3, pageRequests());
    }

    @Test
    public void backAfterScrollingReturnsToTop() throws Exception {
        NewShopCustomActivity activity = open("5001");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        scrollToEnd(list);
        assertTrue(layoutManager.findFirstCompletelyVisibleItemPosition() > 0);
        // With the list scrolled, the first back press scrolls to the top instead of finishing,
        // and 100 ms of looper time lets that scroll run. Only the second press finishes the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.isFinishing());
        assertEquals(0, layoutManager.findFirstCompletelyVisibleItemPosition());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageArrivingAfterClosingIsDropped() throws Exception {
        Intent intent = new Intent().putExtra("sellerId", "2001").putExtra("pageId", "5001");
        // create() alone starts the first page request; the activity is finished and destroyed
        // before the answer can arrive.
        ActivityController<NewShopCustomActivity> controller = Robolectric.buildActivity(NewShopCustomActivity.class, intent).create();
        controller.get().finish();
        controller.destroy();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pageRequests() == 1;
            }
        });
        // No assertion follows: the test passes if delivering the late page to the destroyed
        // activity throws nothing on the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void badColourLeavesPageUsable() throws Exception {
        NewShopCustomActivity activity = open("5002");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("限时活动", ((TextView) list.getChildAt(0)).getText().toString());
        // Page 5002's background comes out as 0xFF1E1E1E, not page 5001's colour, while its first
        // row still shows its text.
        assertEquals(0xFF1E1E1E, ((ColorDrawable) activity.findViewById(R.id.cl_root_container).getBackground()).getColor());
    }
}
