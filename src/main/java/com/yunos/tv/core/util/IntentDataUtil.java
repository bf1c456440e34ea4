/*
 * Looks up one string from an intent, giving the default for a null intent or when neither source
 * has the key.
 */
package com.yunos.tv.core.util;

import android.content.Intent;

/**
 * Reads intent extras, falling back to the data URI's query parameters.
 */
public class IntentDataUtil {

    public static String getString(Intent intent, String key, String defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        String value = intent.getStringExtra(key);
        // An extra wins over a query parameter of the same key.
        if (value == null && intent.getData() != null && intent.getData().isHierarchical()) {
            value = intent.getData().getQueryParameter(key);
        }
        return value != null ? value : defaultValue;
    }
}
