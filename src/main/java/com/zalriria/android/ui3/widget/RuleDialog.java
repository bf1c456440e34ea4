/*
 * Shows a text in a white view with 40 px padding, inside a scroll view that fills the dialog, on
 * a dark grey background by default.
 */
package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog showing a scrolling text, such as an activity's rules.
 */
public class RuleDialog extends Dialog {
    /**
     * Public, so callers can act on the scroll view directly.
     */
    public final ScrollView scrollView;
    private final TextView contentView;

    public RuleDialog(Context context) {
        super(context);
        scrollView = new ScrollView(context);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setPadding(40, 40, 40, 40);
        scrollView.addView(contentView);
        scrollView.setBackground(new ColorDrawable(0xff333333));
        setContentView(scrollView);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Replaces the background of the scroll view, not of the dialog window.
     */
    public void setBackground(Drawable background) {
        scrollView.setBackground(background);
    }
}
