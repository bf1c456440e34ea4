/*
 * Robolectric tests for core page and login behaviour, run against UniquePage, a BaseActivity
 * marked ActGloballyUnique that adds a shop_id to its page properties. They check that a sign-in
 * reaches both a registered listener and the shared User, that a second instance of the page
 * finishes the first, and that pausing logs a page hit carrying the added property. The static
 * User state is cleared after every test, so a login cannot leak into the next one.
 */
package com.yunos.tv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tracking.UTRecorder;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.aqm.ActGloballyUnique;
import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @ActGloballyUnique
    public static class UniquePage extends BaseActivity {
        @Override
        public Map<String, String> getPageProperties() {
            Map<String, String> properties = super.getPageProperties();
            // pagePropertiesReportedOnPause looks for this value in the logged hit.
            properties.put("shop_id", "3001");
            return properties;
        }
    }

    @After
    public void tearDown() {
        User.clearUser();
    }

    @Test
    public void signInReachesListenerAndUser() {
        Activity activity = Robolectric.buildActivity(UniquePage.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        LoginHelper loginHelper = CoreApplication.getLoginHelper(activity);
        LoginHelper.SyncLoginListener listener = new LoginHelper.SyncLoginListener() {
            @Override
            public void onLogin(boolean isSuccess) {
                results.add(isSuccess);
            }
        };
        loginHelper.addSyncLoginListener(listener);
        loginHelper.startYunosAccountActivity(activity, false);
        // The sign-in is expected to land only when the main looper runs, so until it is idled the
        // user is still logged out.
        assertFalse(User.isLogined());
        shadowOf(Looper.getMainLooper()).idle();
        loginHelper.removeSyncLoginListener(listener);
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertEquals("1001", User.getUserId());
        assertEquals("tv_buyer", User.getNick());
    }

    @Test
    public void uniquePageFinishesOlderInstance() {
        ActivityController<UniquePage> first = Robolectric.buildActivity(UniquePage.class).setup();
        ActivityController<UniquePage> second = Robolectric.buildActivity(UniquePage.class).setup();
        // Setting up the second instance is expected to finish the first, while the newer one
        // stays alive.
        assertTrue(first.get().isFinishing());
        assertFalse(second.get().isFinishing());
    }

    @Test
    public void pagePropertiesReportedOnPause() {
        ActivityController<UniquePage> page = Robolectric.buildActivity(UniquePage.class).setup();
        // Clearing the log first makes entry 0 the hit written by this pause.
        ShadowLog.clear();
        page.pause();
        String hit = ShadowLog.getLogsForTag(UTRecorder.TAG).get(0).msg;
        assertTrue(hit, hit.startsWith("pageDisappear page=UniquePage"));
        assertTrue(hit, hit.contains("shop_id=3001"));
    }
}
