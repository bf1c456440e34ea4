/*
 * Carries out venue-protocol actions triggered on a page cell: handleAction picks one of four
 * action types by instanceof, hands it to a private method, and reports false for any other type.
 * Three of those methods send a remote request through the MtopRequestHelper given to the
 * constructor and answer the user with a toast from the request callbacks. The dialog action is
 * shown locally without a request. The coupon methods also mark the tapped card view as drawn when
 * it is one of the known coupon cell views. When the helper, the context or a required action
 * field is missing, each request method returns without doing anything.
 */
package com.zalriria.android.tvtaoshop.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.ui3.widget.RuleDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.action.CollectAction;
import com.zalriria.android.venueprotocol.action.ShowTxtDialogAction;
import com.zalriria.android.venueprotocol.action.TakeCouponAction;
import com.zalriria.android.venueprotocol.action.TakeCouponV2Action;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.view.CouponCardCell;
import com.zalriria.android.venueprotocol.view.ImgCouponCardCell;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentActionHandleHelper implements ActionHandleHelper<BaseAction> {

    private final static String TAG = "SDKActionHandleHelper";
    /**
     * Set once by the constructor; a null helper makes each of the three request methods return
     * before sending.
     */
    private MtopRequestHelper mtopRequestHelper;

    public ComponentActionHandleHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    @Override
    public boolean handleAction(final Context context, BaseCell baseCell, final View realView, BaseAction action) {
        // Starts true so each matched branch counts as handled; only the final else clears it.
        boolean isHandle = true;
        if (action instanceof ShowTxtDialogAction) {
            showTxtDialog(context, (ShowTxtDialogAction) action);
        } else if (action instanceof TakeCouponAction) {//抢优惠券
            takeCoupon(context, realView, (TakeCouponAction) action);

        } else if (action instanceof CollectAction) {//收藏店铺
            onCollect(context, (CollectAction) action);

        } else if (action instanceof TakeCouponV2Action) {//领取优惠券
            takeCouponV2(context, realView, (TakeCouponV2Action) action);
        } else {
            isHandle = false;
        }

        return isHandle;
    }

    /**
     * Applies for a coupon, sending the action's JSON request parameters converted to a string
     * map. If the conversion throws, paramMap stays null and the method returns silently, with no
     * request and no toast. On success only a CouponCardCell is switched to its drawn state; any
     * other view just gets the success toast.
     */
    private void takeCouponV2(final Context context, final View realView, TakeCouponV2Action action) {
        if (TextUtils.isEmpty(action.requestParams) || mtopRequestHelper == null || context == null) {
            return;
        }
        Map<String, String> paramMap = null;
        try {
            paramMap = VenueProtocolUtil.JSONtoMap(action.requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (paramMap == null) {
            return;
        }
        mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.hermes.coupon.applyCoupon", "1.0", paramMap, true, true, new MtopRequestHelper.MtopRequestListener() {
            @Override
            public boolean onError(int requestId, String code, String msg) {
                UI3Toast.makeToast(context, msg).show();
                return true;
            }

            @Override
            public void onSuccess(int requestId, String response) {
                if (realView instanceof CouponCardCell) {
                    ((CouponCardCell) realView).showAlreadyDraw();
                }
                UI3Toast.makeSuccessToast(context, "成功领取").show();
            }
        });

    }

    /**
     * Draws a benefit identified by the action's drawReqUri, sent as the only request parameter.
     * Unlike takeCouponV2, a successful reply is not enough here: the response body is read, and
     * only a drawSuccess value of "true" counts as a draw.
     */
    private void takeCoupon(final Context context, final View realView, final TakeCouponAction action) {

        if (TextUtils.isEmpty(action.drawReqUri) || mtopRequestHelper == null || context == null) {
            return;
        }

        Map<String, String> paramsUpper = new HashMap<>();
        paramsUpper.put("drawReqUri", action.drawReqUri);

        mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.benefit.draw", "1.0", paramsUpper, true, true, new MtopRequestHelper.MtopRequestListener() {
            @Override
            public boolean onError(int requestId, String code, String msg) {
                UI3Toast.makeToast(context, msg).show();
                return true;
            }

            @Override
            public void onSuccess(int requestId, String response) {
                String drawSuccess = null;
                String resultMsg = null;
                // optString turns a JSON boolean true into the string "true", so both
                // {"drawSuccess":true} and {"drawSuccess":"true"} pass the check below, and a
                // missing key gives an empty string. If the body is not JSON, both values stay
                // null and the failure branch runs.
                try {
                    JSONObject json = new JSONObject(response);
                    drawSuccess = json.optString("drawSuccess");
                    resultMsg = json.optString("resultMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("true".equals(drawSuccess)) {
                    // An ImgCouponCardCell reveals its drawBtn, while a CouponCardCell uses its
                    // own drawn state; other views are left unchanged.
                    if (realView instanceof ImgCouponCardCell) {
                        ((ImgCouponCardCell) realView).drawBtn.setVisibility(View.VISIBLE);
                    } else if (realView instanceof CouponCardCell) {
                        ((CouponCardCell) realView).showAlreadyDraw();
                    }
                    UI3Toast.makeSuccessToast(context, resultMsg).show();
                } else {
                    UI3Toast.makeToast(context, resultMsg).show();
                }
            }
        });
    }

    /**
     * Shows the action's text in a RuleDialog scrolled to the top, optionally with a solid
     * background taken from bgColor. Empty text shows nothing.
     */
    private void showTxtDialog(final Context context, ShowTxtDialogAction action) {
        if (TextUtils.isEmpty(action.txt)) {
            return;
        }

        RuleDialog ruleDialog = new RuleDialog(context);
        ruleDialog.scrollView.scrollTo(0, 0);
        ruleDialog.setContent(action.txt);
        // Zero doubles as "no color". A bgColor that fails to parse, including a missing one,
        // keeps it, and so does a color that parses to fully transparent black such as
        // "#00000000". In both cases the dialog keeps its default background.
        int backColorInt = 0x00000000;
        try {
            backColorInt = Color.parseColor(action.bgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (backColorInt != 0x00000000) {
            ruleDialog.setBackground(new ColorDrawable(backColorInt));
        }
        ruleDialog.show();
    }


    /**
     * Sends an add-collect request with an empty parameter map. An ALREADY_COLLECT error code is
     * treated like success, so a repeated collect shows the same success toast; other errors show
     * the server message.
     */
    private void onCollect(final Context context, final CollectAction collectAction) {
        if (context == null || mtopRequestHelper == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        mtopRequestHelper.mtopRequest("mtop.taobao.mercury.addcollect", "1.0", params, true, true, new MtopRequestHelper.MtopRequestListener() {
            @Override
            public void onSuccess(int requestId, String response) {
                // Filling in the default writes it back into the action, so later uses of the same
                // action object also see the default.
                if (TextUtils.isEmpty(collectAction.successMsg)) {
                    collectAction.successMsg = "收藏成功";
                }
                UI3Toast.makeSuccessToast(context, collectAction.successMsg).show();
            }

            @Override
            public boolean onError(int requestId, String code, String msg) {
                if ("ALREADY_COLLECT".equals(code)) {
                    if (TextUtils.isEmpty(collectAction.successMsg)) {
                        collectAction.successMsg = "收藏成功";
                    }
                    UI3Toast.makeSuccessToast(context, collectAction.successMsg).show();
                } else {
                    UI3Toast.makeToast(context, msg).show();
                }

                return true;
            }
        });
    }

}
