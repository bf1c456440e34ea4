package com.yunos.tvtaobao.goodlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yunos.tv.core.common.User;
import com.zalriria.android.tvtaoshop.R;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import testsupport.TestGateway;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class NewShopActivityTest {
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = TestGateway.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
        User.clearUser();
    }

    private NewShopActivity open(Intent intent) throws Exception {
        final NewShopActivity activity = Robolectric.buildActivity(NewShopActivity.class, intent).setup().get();
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((RadioGroup) activity.findViewById(R.id.rg_container)).getChildCount() > 0;
            }
        });
        return activity;
    }

    private static Intent shop(String sellerId, String shopId) {
        return new Intent().putExtra("sellerId", sellerId).putExtra("shopId", shopId);
    }

    @Test
    public void headerAndTabsFromServer() throws Exception {
        NewShopActivity activity = open(shop("2001", "3001"));
        assertEquals("星辰数码旗舰店", ((TextView) activity.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("粉丝数123万", ((TextView) activity.findViewById(R.id.tv_shop_fans)).getText().toString());
        assertEquals("金牌卖家", ((TextView) activity.findViewById(R.id.tv_shop_rank_tip)).getText().toString());
        assertEquals("关注", ((TextView) activity.findViewById(R.id.tv_my_follow)).getText().toString());
        RadioGroup tabs = activity.findViewById(R.id.rg_container);
        assertEquals(3, tabs.getChildCount());
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).hasFocus());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());
    }
}
