/*
 * Action that carries an item id and a success message and hands itself to the ActionHandleHelper
 * from the cell's service manager. A logged-out user is sent through UserManagerHelper login
 * first. Only after a successful login does the helper run, followed by a loginSuccess bus event.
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

public class OneKeyAddBagAction implements BaseAction {

    private static final String TAG = "OneKeyAddBagAction";
    public String itemId;
    public String successMsg;

    @Override
    public void parse(JSONObject jsonAction) {
        // Missing keys become empty strings through optString.
        itemId = jsonAction.optString("itemId");
        successMsg = jsonAction.optString("successMsg");
    }

    @Override
    public boolean handleAction(final Context context, final BaseCell cell, final View view) {
        boolean rtn = false;
        if (cell.serviceManager != null) {
            final ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            final UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);

            // When logged in, the helper's return value becomes the result; otherwise false is
            // returned at once, since the helper runs later from the listener, if at all.
            if (userManagerHelper.isLogin()) {
                rtn = actionHandleHelper.handleAction(context, cell, view, OneKeyAddBagAction.this);
            } else {
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        actionHandleHelper.handleAction(context, cell, view, OneKeyAddBagAction.this);

                        // The service manager is checked again because this callback may run after
                        // handleAction has returned.
                        if (cell.serviceManager != null) {
                            BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                            if (busSupport != null) {
                                busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
                            }
                        }
                    }

                    // On login error nothing runs and no event is posted.
                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }
            VenueProtocolLogger.i(TAG, ".handleAction " + actionHandleHelper);
        }

        return rtn;
    }
}
