package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;

import org.json.JSONObject;

/**
 * UT的埋点
 */
public interface UTHelper extends VenueProtocol.ProtocolHelper {

    /**
     * eventName and attrMap describe one exposure or click event.
     */
    void utExpose(String eventName, JSONObject attrMap);

    void utClick(String eventName, JSONObject attrMap);
}
