/*
 * Robolectric tests for NewShop3Activity on a 1920x1080 mdpi screen, with the TestGateway rule
 * answering the page and recording the requests it makes. Each test opens the page with seller,
 * shop and position extras and waits until a card list has rendered. It then finds cells by type
 * and checks focus, started intents, tracking logs, login state and back handling. Remote presses
 * and private-field reads come from NewShopActivityTest, so key pacing and main-looper draining
 * are the same as in those tests.
 */
package com.yunos.tvtaobao.goodlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tracking.UTRecorder;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.User;
import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.venueprotocol.view.BannerCardCell;
import com.zalriria.android.venueprotocol.view.ImgBtnCell;
import com.zalriria.android.venueprotocol.view.ImgCardCell;
import com.zalriria.android.venueprotocol.view.LoginBtnCell;
import com.zalriria.android.venueprotocol.view.TxtBtnCell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import testsupport.TestGateway;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class NewShop3ActivityTest {
    /**
     * One rule instance per test: its recorded request list is what several waits poll, so helpers
     * and tests must use this field rather than a new gateway.
     */
    @Rule
    public final TestGateway gateway = new TestGateway();

    /**
     * setup() runs create, start and resume, and windowFocusChanged(true) marks the window focused
     * as a shown screen would be. The wait then blocks until cards() finds a populated list, so
     * every caller can look up cells at once without its own wait.
     */
    private NewShop3Activity open(String position) throws Exception {
        Intent intent = new Intent().putExtra("sellerId", "2001").putExtra("shopId", "3001").putExtra("position", position);
        final NewShop3Activity activity = Robolectric.buildActivity(NewShop3Activity.class, intent).setup().windowFocusChanged(true).get();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView cards = cards(activity);
                return cards != null && cards.getChildCount() > 0;
            }
        });
        return activity;
    }

    /**
     * Walks each page the ViewPager currently has attached and keeps a recycler_view whose first
     * child is a TextView. If several qualify, the last one scanned wins. It returns null when
     * none does, which open() treats as not ready yet.
     */
    private static RecyclerView cards(NewShop3Activity activity) {
        View pager = activity.findViewById(R.id.vp_content);
        RecyclerView found = null;
        for (int i = 0; i < ((ViewPager) pager).getChildCount(); i++) {
            RecyclerView list = ((ViewPager) pager).getChildAt(i).findViewById(R.id.recycler_view);
            if (list != null && list.getChildCount() > 0 && list.getChildAt(0) instanceof TextView) {
                found = list;
            }
        }
        return found;
    }

    /**
     * Checks only children the RecyclerView has attached, so a cell scrolled out of layout is not
     * found; the first match in child order is returned, otherwise the AssertionError names the
     * missing type.
     */
    private static <T extends View> T cell(RecyclerView cards, Class<T> type) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (type.isInstance(cards.getChildAt(i))) {
                return type.cast(cards.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void opensWithPositionTabFocused() throws Exception {
        // Position "1" must select the second tab: that RadioGroup child gets focus and the pager
        // shows item 1.
        NewShop3Activity activity = open("1");
        assertTrue(((RadioGroup) activity.findViewById(R.id.rg_container)).getChildAt(1).hasFocus());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void detailClickCarriesProcessedIntentWithPendingTasks() throws Exception {
        // A signed-in user is set first; the wait below expects both the lego and the task
        // requests to be made before any card is clicked.
        User.setUser("1001", "tv_buyer");
        final NewShop3Activity activity = open("0");
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.getRequests().toString().contains("sdk=lego") && gateway.getRequests().toString().contains("sdk=task");
            }
        });
        // The real sleep lets the task answers arrive from the gateway, and idle() then runs
        // whatever they posted to the main looper, so the click below sees the pending ids.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        cell(cards(activity), ImgCardCell.class).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("tvtaobao://home?module=detail&itemId=4002", detail.getData().toString());
        // The two extras are joined differently: the task ids keep a trailing comma, while the
        // lego mission ids do not.
        assertEquals("t103,t104,", detail.getStringExtra("xyc_taskId"));
        assertEquals("l201,l202", detail.getStringExtra("lego_missionIds"));
    }

    @Test
    public void reboundCardExposureReportedOnce() throws Exception {
        NewShop3Activity activity = open("0");
        RecyclerView cards = cards(activity);
        // The banner is rebound twice through its adapter position, with the looper drained after
        // each, so any exposure report a rebind would trigger has already been logged.
        int position = cards.getChildAdapterPosition(cell(cards, BannerCardCell.class));
        cards.getAdapter().notifyItemChanged(position);
        shadowOf(Looper.getMainLooper()).idle();
        cards.getAdapter().notifyItemChanged(position);
        shadowOf(Looper.getMainLooper()).idle();
        int exposures = 0;
        // Counts log lines under the tracking tag that begin with "expose" and name the banner
        // event; more than one would mean each rebind reported again.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UTRecorder.TAG)) {
            if (item.msg.startsWith("expose") && item.msg.contains("name=Banner_Expose")) {
                exposures++;
            }
        }
        assertEquals(1, exposures);
    }

    @Test
    public void loginButtonSignsInAndOutByRemote() throws Exception {
        NewShop3Activity activity = open("0");
        RecyclerView cards = cards(activity);
        TxtBtnCell rules = cell(cards, TxtBtnCell.class);
        // Focus starts on the rules button; two right presses must pass through the ImgBtnCell and
        // land on the LoginBtnCell.
        assertEquals("活动规则", rules.getEssenceImgAndTxtBtn().getText().toString());
        rules.requestFocus();
        NewShopActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(cards.findFocus() instanceof ImgBtnCell);
        NewShopActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        final LoginBtnCell login = cell(cards, LoginBtnCell.class);
        assertTrue(login.hasFocus());
        assertEquals("登录", login.getEssenceImgAndTxtBtn().getText().toString());
        // While signed out, center on the login cell signs in, and its label becomes the user
        // nick. A second center signs out at once, as the isLogined check right after shows, but
        // the label and toast are only awaited.
        NewShopActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "tv_buyer".equals(login.getEssenceImgAndTxtBtn().getText().toString());
            }
        });
        NewShopActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(User.isLogined());
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "登录".equals(login.getEssenceImgAndTxtBtn().getText().toString());
            }
        });
        assertEquals("成功登出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedPageNoLongerHearsSignIns() throws Exception {
        // This test does not wait for cards; the page is built, finished and destroyed straight
        // away. Its entry must then be gone from the login helper's private listener list, read by
        // reflection.
        Intent intent = new Intent().putExtra("sellerId", "2001").putExtra("shopId", "3001").putExtra("position", "0");
        ActivityController<NewShop3Activity> controller = Robolectric.buildActivity(NewShop3Activity.class, intent).setup();
        controller.get().finish();
        controller.destroy();
        List<?> listeners = NewShopActivityTest.field(CoreApplication.getLoginHelper(controller.get()), "listeners");
        assertFalse(listeners.contains(controller.get()));
    }

    @Test
    public void backGoesToTheHelperFirst() throws Exception {
        NewShop3Activity activity = open("0");
        RecyclerView cards = cards(activity);
        // With a card focused, the first back press only moves focus to the first tab. The second
        // back press finishes the page.
        cell(cards, ImgCardCell.class).requestFocus();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(((RadioGroup) activity.findViewById(R.id.rg_container)).getChildAt(0).hasFocus());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
