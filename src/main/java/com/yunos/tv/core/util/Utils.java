/*
 * Sends tracking hits to UTRecorder, converting Properties to string maps, and keeps page state
 * between calls. utPageAppear records the current page that the two-argument utControlHit uses.
 * utUpdatePageProperties stores properties that utPageDisAppear then sends and drops. The page
 * calls are synchronized on the class; the hit calls are not.
 */
package com.yunos.tv.core.util;

import com.tracking.UTRecorder;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Tracking calls, handed to the tracking SDK.
 */
public class Utils {
    /**
     * Keyed by page name; an entry lives from utUpdatePageProperties until that page's disappear
     * hit removes it.
     */
    private static final Map<String, Map<String, String>> pageProperties = new HashMap<>();
    private static String currentPage;

    /**
     * Entries with a null key or value are dropped because Properties, a Hashtable, rejects nulls.
     */
    public static Properties getProperties(Map<String, String> map) {
        Properties properties = new Properties();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return properties;
    }

    private static Map<String, String> toMap(Properties properties) {
        Map<String, String> map = new HashMap<>();
        if (properties != null) {
            // stringPropertyNames skips entries whose key or value is not a String.
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        }
        return map;
    }

    public static void utControlHit(String name, Properties properties) {
        // Before any utPageAppear, currentPage is null and the hit carries no page.
        utControlHit(currentPage, name, properties);
    }

    public static void utControlHit(String page, String name, Properties properties) {
        UTRecorder.record("click", page, name, toMap(properties));
    }

    public static void utCustomHit(String page, String name, Properties properties) {
        UTRecorder.record("custom", page, name, toMap(properties));
    }

    public static void utExposeHit(String page, String name, Properties properties) {
        UTRecorder.record("expose", page, name, toMap(properties));
    }

    public static synchronized void utPageAppear(String page, String name) {
        currentPage = page;
        UTRecorder.record("pageAppear", page, name, null);
    }

    public static synchronized void utUpdatePageProperties(String page, Map<String, String> properties) {
        // properties must be non-null; copying keeps the caller's later changes out of the hit.
        pageProperties.put(page, new HashMap<>(properties));
    }

    /**
     * Sent with the page's last updated properties.
     */
    public static synchronized void utPageDisAppear(String page) {
        // Because the entry is removed, a page must update its properties again before each
        // disappear; without an update the hit carries null properties.
        UTRecorder.record("pageDisappear", page, page, pageProperties.remove(page));
    }
}
