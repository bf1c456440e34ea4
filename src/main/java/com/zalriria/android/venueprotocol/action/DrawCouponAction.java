/*
 * Coupon-draw action that parses display, tracking and login settings from JSON and passes itself
 * to ActionHandleHelper. A login prompt comes first only when the user is logged out and
 * showDialog is false. In every other case the helper runs at once, so with showDialog true a
 * logged-out user still reaches the helper. After a successful login the helper runs and a
 * loginSuccess event is posted on the bus.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import org.json.JSONObject;

public class DrawCouponAction implements BaseAction {

    private static final String TAG = "DrawCouponAction";

    public String gamedetailId;
    public String exposureId;
    public String getBounsSuccedExposureId;
    public JSONObject sensorParams;
    public String btnTxt;
    public String btnTxtColor;
    public String countdown;
    public String shopName;
    public String message;
    public String sdkAmount;
    public String btnImg;
    public String type; // 优惠券类型
    public String asac;
    public String pageId;
    public String loginTip;     //登录时提示
    public boolean showDialog;     //登录前是否显示优惠券等

    @Override
    public void parse(JSONObject jsonAction) {
        gamedetailId = jsonAction.optString("gamedetailId");
        exposureId = jsonAction.optString("exposureId");
        getBounsSuccedExposureId = jsonAction.optString("getBounsSuccedExposureId");
        // optJSONObject returns null when sensorParameter is missing or is not an object, unlike
        // the string fields, which fall back to an empty string.
        sensorParams = jsonAction.optJSONObject("sensorParameter");
        btnTxt = jsonAction.optString("btnTxt");
        btnTxtColor = jsonAction.optString("btnTxtColor");
        countdown = jsonAction.optString("countdown");
        shopName = jsonAction.optString("shopName");
        message = jsonAction.optString("message");
        sdkAmount = jsonAction.optString("sdkAmount");
        btnImg = jsonAction.optString("btnImg");
        // JSON keys differ from field names here: type comes from lotteryType and asac from acas.
        type = jsonAction.optString("lotteryType");
        asac = jsonAction.optString("acas");
        pageId = jsonAction.optString("pageId");
        loginTip = jsonAction.optString("loginTip");
        // Defaults to true when the key is absent, which skips the login step in handleAction.
        showDialog = jsonAction.optBoolean("showDialog", true);
    }

    @Override
    public boolean handleAction(final Context context, final BaseCell cell, final View view) {
        boolean rtn = false;
        if (cell.serviceManager != null) {
            //如果未登录
            final ActionHandleHelper actionHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            final UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            if (!userManagerHelper.isLogin() && !showDialog) {
                userManagerHelper.doLogin(loginTip, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        actionHelper.handleAction(context, cell, view, DrawCouponAction.this);
                        if (cell.serviceManager != null) {
                            BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                            if (busSupport != null) {
                                busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
                            }
                        }
                    }

                    // Login failure is dropped silently; the helper is not called.
                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            } else {
                actionHelper.handleAction(context, cell, view, DrawCouponAction.this);
            }

            // Set whenever the service manager exists, even while login is still pending and
            // whatever the helper returns.
            rtn = true;
        }
        return rtn;
    }
}
