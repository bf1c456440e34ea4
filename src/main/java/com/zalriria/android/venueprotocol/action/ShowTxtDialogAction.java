/*
 * Action holding a text and a background colour from JSON. It hands itself straight to
 * ActionHandleHelper with no login check and returns the helper's result, or false when the cell
 * has no service manager.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import org.json.JSONObject;

public class ShowTxtDialogAction implements BaseAction {

    private static final String TAG = "ShowTxtDialogAction";

    public String txt;
    public String bgColor;

    @Override
    public void parse(JSONObject jsonAction) {
        txt = jsonAction.optString("txt");
        bgColor = jsonAction.optString("bgColor");
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view) {
        boolean rtn = false;
        if (cell.serviceManager != null) {
            ActionHandleHelper helper = cell.serviceManager.getService(ActionHandleHelper.class);
            rtn = helper.handleAction(context, cell, view, ShowTxtDialogAction.this);
            // The log records the helper instance and its result, which helps when the helper
            // returned false.
            VenueProtocolLogger.i(TAG, ".handleAction " + helper + " rtn=" + rtn);
        }
        return rtn;
    }
}
