/*
 * Converts JSON report data to string maps and records it with UTRecorder under an event type:
 * tbdm, click or expose, or the page variants of the last two when isPage is set. handleExpose and
 * handleClick parse a JSON string first and record it with no page or name. collectParams returns
 * the parsed fields instead of recording them.
 */
package com.yunos.tvtaobao.biz.ut;

import android.content.Context;

import com.tracking.UTRecorder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Tracking of server-configured components, handed to the tracking SDK.
 */
public class TvTaoUTUtils {

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString gives nested objects, arrays and numbers in their string form, so
                // every value fits the string map.
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    private static JSONObject parse(String reportData) {
        try {
            return new JSONObject(reportData);
        } catch (Exception e) {
            // Any parse failure, including a null string, gives null, which toMap turns into an
            // empty map, so a bad report still records an event with no fields.
            return null;
        }
    }

    public static void tbdmReport(String key, JSONObject params) {
        UTRecorder.record("tbdm", null, key, toMap(params));
    }

    public static void utClickComponentForServer(boolean isPage, String page, String key, JSONObject params) {
        UTRecorder.record(isPage ? "pageClick" : "click", page, key, toMap(params));
    }

    public static void utExposeComponentForServer(boolean isPage, String page, String key, JSONObject params) {
        UTRecorder.record(isPage ? "pageExpose" : "expose", page, key, toMap(params));
    }

    public static void handleExpose(String reportData, Context context) {
        UTRecorder.record("expose", null, null, toMap(parse(reportData)));
    }

    public static void handleClick(String reportData, Context context) {
        UTRecorder.record("click", null, null, toMap(parse(reportData)));
    }

    /**
     * The report data's fields, with bizData under "bizData" when given.
     */
    public static Map<String, String> collectParams(String reportData, Context context, String bizData) {
        Map<String, String> params = toMap(parse(reportData));
        if (bizData != null) {
            // bizData is added after the parsed fields, so it replaces any "bizData" field in the
            // report.
            params.put("bizData", bizData);
        }
        return params;
    }
}
