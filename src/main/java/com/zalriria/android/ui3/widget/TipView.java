/*
 * Lays out two texts in a row on a translucent black background: an orange minor text first, then
 * a white major text. Each text is set on its own.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip bubble of a minor text (a count, say) followed by a major text.
 */
public class TipView extends LinearLayout {
    private final TextView minorText;
    private final TextView majorText;

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xcc000000);
        minorText = new TextView(context);
        minorText.setTextColor(0xffff5000);
        majorText = new TextView(context);
        majorText.setTextColor(Color.WHITE);
        // The order of these adds puts the minor text before the major one.
        addView(minorText);
        addView(majorText);
    }

    public void setMinorText(String text) {
        minorText.setText(text);
    }

    public void setMajorText(String text) {
        majorText.setText(text);
    }
}
