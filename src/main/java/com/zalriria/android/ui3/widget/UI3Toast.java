package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the app: plain ones and success ones (marked with a check).
 */
public class UI3Toast {

    public static Toast makeToast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeSuccessToast(Context context, String text) {
        // The check mark is only a text prefix. The toast is returned unshown, so callers must
        // call show().
        return Toast.makeText(context, "✓ " + text, Toast.LENGTH_SHORT);
    }
}
