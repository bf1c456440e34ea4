/*
 * Coupon action carrying a type and a draw request URI parsed from JSON, run through
 * ActionHandleHelper behind a UserManagerHelper login check. Logged-in users get the helper's
 * result directly. Logged-out users trigger login, and the helper runs, plus a loginSuccess bus
 * event, only once login succeeds.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import org.json.JSONObject;

public class TakeCouponAction implements BaseAction {
    private static final String TAG = "TakeCouponAction";
    public String type;
    public String drawReqUri;

    @Override
    public void parse(JSONObject jsonAction) {
        // optString leaves both fields empty, never null, when the keys are absent.
        type = jsonAction.optString("type");
        drawReqUri = jsonAction.optString("drawReqUri");
    }

    @Override
    public boolean handleAction(final Context context, final BaseCell cell, final View view) {
        boolean rtn = false;
        if (null != cell.serviceManager) {
            final ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            final UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            if (userManagerHelper.isLogin()) {
                rtn = actionHandleHelper.handleAction(context, cell, view, TakeCouponAction.this);
            } else {
                // No tip text is passed to login here, and rtn stays false because the real work
                // happens in onSuccess.
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        actionHandleHelper.handleAction(context, cell, view, TakeCouponAction.this);

                        if (cell.serviceManager != null) {
                            BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                            if (busSupport != null) {
                                busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
                            }
                        }
                    }

                    // Errors are swallowed: nothing is retried or reported.
                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }

            // Logged on both the logged-in and the logged-out branches.
            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper);


        }

        return rtn;
    }
}
