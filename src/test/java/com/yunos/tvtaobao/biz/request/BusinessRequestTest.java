/*
 * Robolectric tests for BusinessRequest.requestCustom, run with a TestGateway rule whose recorded
 * requests one test inspects. Each test passes a callback that writes into a final array, because
 * the anonymous listener can only capture final locals. It then polls TestGateway.waitUntil until
 * a chosen slot is set. The cases cover a success, an error passed to a listener that handles it,
 * a login-required call that fails before sending, and an unhandled error that shows a dialog and
 * then closes the page.
 */
package com.yunos.tvtaobao.biz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import testsupport.TestGateway;

@RunWith(RobolectricTestRunner.class)
public class BusinessRequestTest {
    @Rule
    public final TestGateway gateway = new TestGateway();

    @Test
    public void requestCustomDeliversHomePage() throws Exception {
        // Slot 1 holds the boxed code and serves as the done signal, since it stays null until the
        // callback runs.
        final Object[] answer = new Object[2];
        Map<String, String> params = new HashMap<>();
        params.put("sellerId", "2002");
        params.put("shopId", "3002");
        BusinessRequest.getBusinessRequest().requestCustom("mtop.taobao.garvotra.shop.getHomePage", "1.0", params, false,
                new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String data, int code, String msg) {
                        answer[0] = data;
                        answer[1] = code;
                    }
                });
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer[1] != null;
            }
        });
        assertEquals(200, answer[1]);
        // The shopId in the reply matches the one sent in params.
        JSONObject shopInfo = new JSONObject((String) answer[0]).getJSONObject("shopInfo");
        assertEquals("云裳服饰专营店", shopInfo.getString("shopName"));
        assertEquals("3002", shopInfo.getString("shopId"));
    }

    @Test
    public void errorReachesOnErrorWithServerCode() throws Exception {
        // error[0] is the done signal. onSuccess also writes it, so an unexpected success fails
        // the assertions instead of hanging the wait.
        final String[] error = new String[2];
        Map<String, String> params = new HashMap<>();
        params.put("sellerId", "9999");
        BusinessRequest.getBusinessRequest().requestCustom("mtop.taobao.garvotra.shop.getHomePage", "1.0", params, false,
                new BizRequestListener2<String>(new WeakReference<Context>(null)) {
                    @Override
                    public boolean onError(int code, String errorCode, String msg) {
                        error[0] = errorCode;
                        error[1] = msg;
                        // Returns true, the opposite of the last test, where false leads to the
                        // error dialog.
                        return true;
                    }

                    @Override
                    public void onSuccess(String data) {
                        error[0] = "success";
                    }

                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                });
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return error[0] != null;
            }
        });
        assertEquals("SHOP_NOT_FOUND", error[0]);
        assertEquals("店铺不存在", error[1]);
    }

    @Test
    public void needLoginWithoutUserFailsBeforeSending() throws Exception {
        final Object[] answer = new Object[2];
        // needLogin is true, and this test signs no one in.
        BusinessRequest.getBusinessRequest().requestCustom("mtop.taobao.mercury.addcollect", "1.0", new HashMap<String, String>(), true,
                new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String data, int code, String msg) {
                        answer[0] = code;
                        answer[1] = msg;
                    }
                });
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertEquals(400, answer[0]);
        assertEquals("请先登录", answer[1]);
        // Nothing was recorded, so the login check fails the call before it reaches the gateway.
        assertTrue(gateway.getRequests().isEmpty());
    }

    @Test
    public void unhandledErrorIsShownAndClosesThePage() throws Exception {
        final BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A one-slot array lets the anonymous listener set the flag that the wait polls.
        final boolean[] handled = new boolean[1];
        Map<String, String> params = new HashMap<>();
        params.put("sellerId", "9999");
        BusinessRequest.getBusinessRequest().requestCustom("mtop.taobao.garvotra.shop.getHomePage", "1.0", params, false,
                new BizRequestListener<String>(new WeakReference<BaseActivity>(page)) {
                    @Override
                    public boolean onError(int code, String msg) {
                        handled[0] = true;
                        // Returning false leaves the error unhandled, so the request layer is
                        // expected to show the server message in a dialog.
                        return false;
                    }

                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        // true asks for the page to be finished once the error dialog closes,
                        // which the end of the test checks.
                        return true;
                    }
                });
        TestGateway.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return handled[0];
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("店铺不存在", shadowOf(dialog).getMessage().toString());
        // The page stays open while the dialog is up; finishing waits for the dismissal.
        assertFalse(page.isFinishing());
        dialog.dismiss();
        // Idling the main looper runs the work queued by the dismissal, after which the page is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
