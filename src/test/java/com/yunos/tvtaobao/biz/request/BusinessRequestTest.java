package com.yunos.tvtaobao.biz.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;

import gateway.GatewayServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import testsupport.TestGateway;

@RunWith(RobolectricTestRunner.class)
public class BusinessRequestTest {
    @Rule
    public final TestGateway testGateway = new TestGateway();
    private GatewayServer gateway;

    @Before
    public void setUp() {
        gateway = testGateway.server();
    }

    @Test
    public void requestCustomDeliversHomePage() throws Exception {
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
        JSONObject shopInfo = new JSONObject((String) answer[0]).getJSONObject("shopInfo");
        assertEquals("云裳服饰专营店", shopInfo.getString("shopName"));
        assertEquals("3002", shopInfo.getString("shopId"));
    }

    @Test
    public void errorReachesOnErrorWithServerCode() throws Exception {
        final String[] error = new String[2];
        Map<String, String> params = new HashMap<>();
        params.put("sellerId", "9999");
        BusinessRequest.getBusinessRequest().requestCustom("mtop.taobao.garvotra.shop.getHomePage", "1.0", params, false,
                new BizRequestListener2<String>(new WeakReference<Context>(null)) {
                    @Override
                    public boolean onError(int code, String errorCode, String msg) {
                        error[0] = errorCode;
                        error[1] = msg;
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
}
