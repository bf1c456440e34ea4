/*
 * Collect action that carries an item id and a success message parsed from JSON, and hands itself
 * to the ActionHandleHelper obtained through the cell's service manager. If the user is logged
 * out, it first asks UserManagerHelper to log in. Only when that login succeeds does it run the
 * helper and post a loginSuccess event on the bus so other listeners can react.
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

public class CollectAction implements BaseAction {

    private static final String TAG = "CollectAction";
    public String itemId;
    public String successMsg;

    @Override
    public void parse(JSONObject jsonAction) {
        // optString yields an empty string, not null, when a key is absent, so both fields are
        // non-null after parse.
        itemId = jsonAction.optString("itemId");
        successMsg = jsonAction.optString("successMsg");
    }

    @Override
    public boolean handleAction(final Context context, final BaseCell cell, final View view) {
        boolean rtn = false;
        if (cell.serviceManager != null) {
            final ActionHandleHelper actionHandleHelper = cell.serviceManager.getService(ActionHandleHelper.class);
            final UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            // The helper's result is returned only in the logged-in branch; the login branch
            // leaves rtn false because the helper is called later from the listener.
            if (userManagerHelper.isLogin()) {
                rtn = actionHandleHelper.handleAction(context, cell, view, CollectAction.this);
            } else {
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        actionHandleHelper.handleAction(context, cell, view, CollectAction.this);
                        if (cell.serviceManager != null) {
                            BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                            if (busSupport != null) {
                                busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
                            }
                        }
                    }

                    // A failed login is ignored: the helper is not called and no event is posted.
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
