/*
 * Shows a rebate title and its amount next to each other in a LinearLayout, whose default
 * orientation is horizontal, on a coloured background. setTxt replaces both texts together.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A rebate label: a title and its amount, side by side.
 */
public class GoodsRebateView extends LinearLayout {
    private final TextView title;
    private final TextView amount;

    public GoodsRebateView(Context context) {
        super(context);
        setBackgroundColor(0xffff5000);
        title = new TextView(context);
        title.setTextColor(0xffffffff);
        amount = new TextView(context);
        amount.setTextColor(0xffffee00);
        addView(title);
        addView(amount);
    }

    public void setTxt(String titleText, String amountText) {
        title.setText(titleText);
        amount.setText(amountText);
    }
}
