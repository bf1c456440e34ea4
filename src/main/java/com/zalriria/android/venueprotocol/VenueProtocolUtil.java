package com.zalriria.android.venueprotocol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VenueProtocolUtil {

    /**
     * The object's fields as strings; null for a null object.
     */
    public static Map<String, String> JSONtoMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // getString turns numbers and booleans into text. A nested object or array comes back
            // as its JSON text.
            map.put(key, json.getString(key));
        }
        return map;
    }

    /**
     * The fields of the object that text holds; null for empty text.
     */
    public static Map<String, String> JSONtoMap(String text) throws JSONException {
        // Text that is not empty but malformed throws JSONException instead of returning null.
        return TextUtils.isEmpty(text) ? null : JSONtoMap(new JSONObject(text));
    }

    /**
     * A cell's click: its action when one parses, otherwise its URI through the UriHandleHelper.
     */
    public static void handlerClick(Context context, String clickUri, JSONObject action, View view, BaseCell cell) {
        // A parsed action wins over the URI. The URI is used only if it is non-empty and the cell
        // has a service manager with a UriHandleHelper. Otherwise the click does nothing.
        BaseAction baseAction = VenueProtocol.getInstance().parseAction(action);
        if (baseAction != null) {
            baseAction.handleAction(context, cell, view);
        } else if (!TextUtils.isEmpty(clickUri) && cell != null && cell.serviceManager != null) {
            UriHandleHelper uriHandleHelper = cell.serviceManager.getService(UriHandleHelper.class);
            if (uriHandleHelper != null) {
                uriHandleHelper.handleUri(clickUri);
            }
        }
    }
}
