package com.zalriria.android.venueprotocol.helpers;

import android.content.Context;

import com.zalriria.android.venueprotocol.VenueProtocol;

import org.json.JSONObject;

import java.util.Map;

/**
 * UT的埋点
 */
public interface UTHelper extends VenueProtocol.ProtocolHelper {

    /**
     * eventName and attrMap describe one exposure or click event.
     */
    void utExpose(String eventName, JSONObject attrMap);

    void utClick(String eventName, JSONObject attrMap);

    /**
     * currentPage names the page the event happens on.
     */
    void utClick(String currentPage, String eventName, JSONObject attrMap);

    void utCustomHit(String currentPage, String eventName, JSONObject attrMap);

    void utExpose(String currentPage, String eventName, JSONObject attrMap);

    void utEnterPage(String pageName, JSONObject attrMap);

    void utExitPage(String pageName, JSONObject attrMap);

    void tbdm(String eventName, JSONObject attrMap);

    /**
     * Events of server-configured components; isPage tells a page event from a control's.
     */
    void utClick(boolean isPage, String currentPage, String eventName, JSONObject attrMap);

    void utExpose(boolean isPage, String currentPage, String eventName, JSONObject attrMap);

    /**
     * Reports the server's report data of a request type (an exposure or a click).
     */
    void handleReportData(String reportData, Context context, String requestType);

    Map<String, String> getParamsFromReportData(String reportData, Context context, String bizData);
}
