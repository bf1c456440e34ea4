/*
 * Holds the fixed API name and version, with the activity and mission ids as form parameters;
 * BusinessRequest.baseRequest posts them to the gateway.
 */
package com.yunos.tvtaobao.goodlist.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Completes a mission of the city game's activity.
 */
public class CompleteDafuwengMissionRequest {
    public static final String API = "mtop.taobao.garvotra.dafuweng.completeMission";
    public static final String VERSION = "1.0";

    private final Map<String, String> params = new HashMap<>();

    public CompleteDafuwengMissionRequest(String activityId, String missionId) {
        params.put("activityId", activityId);
        params.put("missionId", missionId);
    }

    public Map<String, String> getParams() {
        // Returns the live map, not a copy; BusinessRequest copies it before sending.
        return params;
    }
}
