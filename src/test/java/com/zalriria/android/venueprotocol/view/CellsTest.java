package com.zalriria.android.venueprotocol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.goodlist.activity.NewShopCustomActivity;
import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.ui3.widget.RuleDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.TestGateway;

/**
 * The cells of a card page, as the custom page joins them with the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class CellsTest {
    @Rule
    public final TestGateway gateway = new TestGateway();
    private NewShopCustomActivity activity;
    private RecyclerView list;

    private void open() throws Exception {
        Intent intent = new Intent().putExtra("sellerId", "2001").putExtra("pageId", "5001");
        activity = Robolectric.buildActivity(NewShopCustomActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
    }

    private <T extends View> T cell(Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return type.cast(list.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private void waitForToast(final String text) throws Exception {
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void everyCellTypeRendersTextsAndImages() throws Exception {
        open();
        assertEquals("店铺精选", ((TextView) cell(TitleRowCell.class)).getText().toString());
        assertTrue(texts(cell(GoodCardCell.class)).containsAll(java.util.Arrays.asList("降噪无线耳机", "¥399", "月销12000件", "星辰数码旗舰店", "包邮", "新品", "热卖")));
        assertTrue(texts(cell(GoodCardV2Cell.class)).containsAll(java.util.Arrays.asList("机械键盘", "259", "销量8600", "满200减20")));
        assertTrue(texts(cell(CouponCardCell.class)).containsAll(java.util.Arrays.asList("50", "满299可用", "2026.12.31到期")));
        assertEquals("499", ((ImgAndTxtTitleCell) cell(ImgAndTxtTitleCell.class)).getTextView().getText().toString());
        assertTrue(texts(cell(TxtBtnCell.class)).contains("活动规则"));
        assertTrue(texts(cell(LoginBtnCell.class)).contains("登录"));
        assertTrue(texts(cell(ShopCardCell.class)).contains("云裳服饰专营店"));
        final ImgCardCell imgCard = cell(ImgCardCell.class);
        final BannerCardCell banner = cell(BannerCardCell.class);
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return imgCard.getImage().getDrawable() != null && banner.getImage().getDrawable() != null;
            }
        });
        cell(ImgBtnCell.class);
        cell(ImgCouponCardCell.class);
        cell(TwoRowFiveColumnViewCell.class);
    }

    @Test
    public void clickUriReachesUriHandler() throws Exception {
        open();
        cell(ImgCardCell.class).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("tvtaobao://home?module=detail&itemId=4002", started.getData().toString());
    }

    @Test
    public void takeCouponDrawsOnceAndShowsDrawn() throws Exception {
        User.setUser("1001", "tv_buyer");
        open();
        ImgCouponCardCell coupon = cell(ImgCouponCardCell.class);
        assertEquals(View.GONE, coupon.drawBtn.getVisibility());
        coupon.performClick();
        waitForToast("✓ 领取成功");
        assertEquals(View.VISIBLE, coupon.drawBtn.getVisibility());
        coupon.performClick();
        waitForToast("已经领取过了");
    }

    @Test
    public void takeCouponV2AppliesOnceThenShowsServerMessage() throws Exception {
        User.setUser("1001", "tv_buyer");
        open();
        CouponCardCell coupon = cell(CouponCardCell.class);
        coupon.performClick();
        waitForToast("✓ 成功领取");
        assertEquals(View.VISIBLE, coupon.getImgAlreadyDraw().getVisibility());
        coupon.performClick();
        waitForToast("您已领取过该优惠券");
    }

    @Test
    public void textDialogOpensWithItsText() throws Exception {
        open();
        cell(TxtBtnCell.class).getEssenceImgAndTxtBtn().performClick();
        RuleDialog dialog = (RuleDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.scrollView).contains("活动时间：12月1日至12月31日，每人限领一次。"));
    }

    @Test
    public void actionNeedingLoginRunsAfterLogin() throws Exception {
        open();
        final ImgCouponCardCell coupon = cell(ImgCouponCardCell.class);
        coupon.performClick();
        assertFalse(User.isLogined());
        waitForToast("✓ 领取成功");
        assertEquals("1001", User.getUserId());
        assertEquals(View.VISIBLE, coupon.drawBtn.getVisibility());
    }
}
