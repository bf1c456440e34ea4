/*
 * Converts dp to pixels for the screen density, rounded to the nearest pixel: 3 dp at density 1.5
 * gives 5 px.
 */
package com.yunos.tvtaobao.payment.utils;

import android.content.Context;

public class UtilsDistance {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
