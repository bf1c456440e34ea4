/*
 * Exercises the page's cells in two ways. First, the full custom-page activity is fed by a local
 * gateway; each cell type is found among the laid-out rows and its texts, images, clicks, coupon
 * draws, rule dialog and login flow are checked. Second, single cells are bound twice to new data
 * on a bare Tangram engine whose image and request helpers answer only when the test calls them.
 * This shows that a late answer for the old data changes nothing.
 */
package com.zalriria.android.venueprotocol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.goodlist.activity.NewShopCustomActivity;
import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.ui3.widget.RuleDialog;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import testsupport.TestGateway;

/**
 * The cells of a card page, as the custom page joins them with the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class CellsTest {
    /**
     * A new gateway per test keeps recorded requests, and the signed-in user it clears afterwards,
     * from carrying into the next test.
     */
    @Rule
    public final TestGateway gateway = new TestGateway();
    private NewShopCustomActivity activity;
    private RecyclerView list;

    /**
     * Opens page 5001 for seller 2001 and returns once the adapter holds items. The list and
     * activity fields are shared with the helpers below.
     */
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

    /**
     * Searches only rows the RecyclerView currently has as children, so a cell not laid out on the
     * 1920x1080 screen is reported as missing.
     */
    private <T extends View> T cell(Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return type.cast(list.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects texts depth-first. A TextView counts only while VISIBLE, but a hidden ViewGroup is
     * still walked, so visible texts under a GONE parent are included.
     */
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

    /**
     * Compares with the newest toast only; a matching toast that has since been replaced does not
     * satisfy the wait.
     */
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
        // Each check reads a different cell type from page 5001, so that page must hold every type
        // listed here.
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
        // Images load asynchronously, so the test waits for both drawables instead of asserting
        // them at once.
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return imgCard.getImage().getDrawable() != null && banner.getImage().getDrawable() != null;
            }
        });
        // These three are only required to be present; cell throws if any is absent.
        cell(ImgBtnCell.class);
        cell(ImgCouponCardCell.class);
        cell(TwoRowFiveColumnViewCell.class);
    }

    /**
     * Images and requests answered only when the test says so, as over a slow network.
     */
    private static class SlowNetwork implements ImageLoadV2Helper, MtopRequestHelper {
        /**
         * Keyed by url, so a second load of the same url replaces the first listener. finish
         * removes the entry, so each url is answered at most once.
         */
        final Map<String, Object> loads = new HashMap<>();
        /**
         * Request listeners are kept in call order while api, version and params are ignored, so
         * tests answer them by index.
         */
        final List<MtopRequestListener> requests = new ArrayList<>();

        /**
         * Delivers a 4x4 bitmap to the listener stored for url, calling onLoadingComplete on
         * whichever listener type it was given.
         */
        void finish(String url) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            Object listener = loads.remove(url);
            if (listener instanceof LoadListener) {
                ((LoadListener) listener).onLoadingComplete(url, null, bitmap);
            } else {
                ((SimpleLoadListener) listener).onLoadingComplete(url, null, bitmap);
            }
        }

        @Override
        public void loadImage(String url, LoadListener loadListener) {
            loads.put(url, loadListener);
        }

        @Override
        public void loadImage(String uri, SimpleLoadListener listener) {
            loads.put(uri, listener);
        }

        @Override
        public void loadImage(String uri, int width, int height, SimpleLoadListener listener) {
            loads.put(uri, listener);
        }

        /**
         * Display, pause and resume calls do nothing, so only the loadImage variants can deliver
         * an image.
         */
        @Override
        public void disPlayImage(String url, ImageView view) {
        }

        @Override
        public void disPlayImage(String url, int width, int height, ImageView view) {
        }

        @Override
        public void pauseRequests() {
        }

        @Override
        public void resumeRequests() {
        }

        @Override
        public void mtopRequest(String api, String version, Map<String, String> params, MtopRequestListener listener) {
            requests.add(listener);
        }

        @Override
        public void mtopRequest(String api, String version, Map<String, String> params, boolean needLogin, boolean needEcode, MtopRequestListener listener) {
            requests.add(listener);
        }
    }

    @Test
    public void reboundCellsShowOnlyTheirOwnImagesAndGoods() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlowNetwork network = new SlowNetwork();
        // No cards or cells are registered; the cells are made and bound directly, and the engine
        // only supplies the helpers registered next.
        TangramEngine engine = TangramBuilder.newInnerBuilder(host).build();
        // One object serves all three helper types, so every image load and mtop request waits for
        // finish or an explicit listener call.
        engine.register(ImageLoadHelper.class, network);
        engine.register(ImageLoadV2Helper.class, network);
        engine.register(MtopRequestHelper.class, network);

        GoodCardV2Cell goodV2 = new GoodCardV2Cell(host);
        // The cell asked for a_300x300.jpg, so it adds a size suffix to pictureUrl. Finishing that
        // load after rebinding to b leaves the default image shown.
        goodV2.postBindView(new BaseCell(new JSONObject("{\"pictureUrl\":\"a\"}"), engine));
        goodV2.postBindView(new BaseCell(new JSONObject("{\"pictureUrl\":\"b\"}"), engine));
        network.finish("a_300x300.jpg");
        assertEquals(View.VISIBLE, goodV2.getImgGoodsImgDefault().getVisibility());

        ImgBtnCell button = new ImgBtnCell(host);
        BaseCell withFocusImage = new BaseCell(new JSONObject("{\"focusImgUrl\":\"fa\",\"normalImgUrl\":\"na\"}"), engine);
        // The first binding has both a focus and a normal image; once na finishes, normalDrawable
        // is set.
        button.cellInited(withFocusImage);
        button.postBindView(withFocusImage);
        network.finish("na");
        assertNotNull(button.normalDrawable);
        // The second binding has only a normal image. Binding clears the old normalDrawable and
        // asks for nb, and the stale fa finishing later leaves focusDrawable null.
        button.postBindView(new BaseCell(new JSONObject("{\"normalImgUrl\":\"nb\"}"), engine));
        assertNull(button.normalDrawable);
        assertTrue(network.loads.containsKey("nb"));
        network.finish("fa");
        assertNull(button.focusDrawable);

        ImgCouponCardCell coupon = new ImgCouponCardCell(host);
        BaseCell couponA = new BaseCell(new JSONObject("{\"imgUrl\":\"ca\"}"), engine);
        // cellInited and postBindView run for both coupons before any image arrives. ca finishing
        // afterwards must not put its bitmap into the view, whose BitmapDrawable stays without
        // one.
        coupon.cellInited(couponA);
        coupon.postBindView(couponA);
        BaseCell couponB = new BaseCell(new JSONObject("{\"imgUrl\":\"cb\"}"), engine);
        coupon.cellInited(couponB);
        coupon.postBindView(couponB);
        network.finish("ca");
        assertNull(((BitmapDrawable) coupon.getImage().getDrawable()).getBitmap());

        GoodCardCell good = new GoodCardCell(host);
        // goodType is loaded as an image url here; finishing ta after rebinding leaves the second
        // item's name in place.
        good.postBindView(new BaseCell(new JSONObject("{\"goodName\":\"甲\",\"goodType\":\"ta\"}"), engine));
        good.postBindView(new BaseCell(new JSONObject("{\"goodName\":\"乙\",\"goodType\":\"tb\"}"), engine));
        network.finish("ta");
        assertEquals("乙", good.getEssenceGoodCard().getGoodName().getText().toString());

        CouponCardCell couponV2 = new CouponCardCell(host);
        couponV2.postBindView(new BaseCell(new JSONObject("{\"couponType\":\"coupon_v2\",\"couponImage\":\"ia\"}"), engine));
        // The first image finishes before rebinding, yet binding ib must still start a new load.
        network.finish("ia");
        couponV2.postBindView(new BaseCell(new JSONObject("{\"couponType\":\"coupon_v2\",\"couponImage\":\"ib\"}"), engine));
        assertTrue(network.loads.containsKey("ib"));

        TwoRowFiveColumnViewCell goods = new TwoRowFiveColumnViewCell(host);
        // requestParams is itself a JSON string, and %s fills its sortKey, so the two bindings
        // differ only in sort order.
        String request = "{\"requestApi\":\"mtop.taobao.garvotra.shop.queryShopItem\",\"requestParams\":\"{\\\"sortKey\\\":\\\"%s\\\"}\"}";
        goods.postBindView(new BaseCell(new JSONObject(String.format(request, "hotsell")), engine));
        goods.postBindView(new BaseCell(new JSONObject(String.format(request, "bid")), engine));
        // Answers the first (hotsell) request with one item. Since the cell is now bound to bid,
        // that item must not appear.
        network.requests.get(0).onSuccess(200, "{\"list\":[{\"base\":{\"itemId\":\"1\",\"title\":\"甲\"}}]}");
        assertFalse(texts(goods).contains("甲"));
    }

    @Test
    public void clickUriReachesUriHandler() throws Exception {
        open();
        // Clicking the image card starts an activity whose data is the uri from the card's click
        // action.
        cell(ImgCardCell.class).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("tvtaobao://home?module=detail&itemId=4002", started.getData().toString());
    }

    @Test
    public void takeCouponDrawsOnceAndShowsDrawn() throws Exception {
        // Signs user 1001 in before opening, so the draw runs without a login step.
        User.setUser("1001", "tv_buyer");
        open();
        ImgCouponCardCell coupon = cell(ImgCouponCardCell.class);
        // The drawn marker stays GONE until a draw succeeds. A second click must not draw again
        // and instead toasts that the coupon was already taken.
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
        // After a successful take, the already-drawn image shows, and a second click ends with a
        // different toast.
        waitForToast("✓ 成功领取");
        assertEquals(View.VISIBLE, coupon.getImgAlreadyDraw().getVisibility());
        coupon.performClick();
        waitForToast("您已领取过该优惠券");
    }

    @Test
    public void textDialogOpensWithItsText() throws Exception {
        open();
        // The click goes to the button view inside the cell, not to the cell itself, and the rule
        // text appears inside the dialog's scrollView.
        cell(TxtBtnCell.class).getEssenceImgAndTxtBtn().performClick();
        RuleDialog dialog = (RuleDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.scrollView).contains("活动时间：12月1日至12月31日，每人限领一次。"));
    }

    @Test
    public void actionNeedingLoginRunsAfterLogin() throws Exception {
        open();
        final ImgCouponCardCell coupon = cell(ImgCouponCardCell.class);
        // No user is set in this test. The click leaves the user signed out at first, yet by the
        // time the success toast shows, user 1001 is signed in and the drawn marker is visible.
        coupon.performClick();
        assertFalse(User.isLogined());
        waitForToast("✓ 领取成功");
        assertEquals("1001", User.getUserId());
        assertEquals(View.VISIBLE, coupon.drawBtn.getVisibility());
    }
}
