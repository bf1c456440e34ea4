/*
 * Builds a coupon card whose views are all created and constrained inside one ConstraintLayout in
 * the constructor, then handed to callers through getters so binding code can fill the texts and
 * toggle the drawn mark. The four texts stack down the start edge, each constrained below the one
 * before, so the order of the place calls fixes their vertical order. The draw button sits in the
 * bottom end corner, and the drawn mark, an 80 by 80 pixel image in the top end corner, starts
 * hidden.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.R;

/**
 * A coupon: its amount, use condition, time and memo, a draw button, and a mark once drawn.
 */
public class CouponCard extends BaseFocusFrame {
    private final ConstraintLayout clCouponLayout;
    private final TextView tvCouponPrice;
    private final TextView tvCouponUseCondition;
    private final TextView tvCouponTime;
    private final TextView couponMemo;
    private final TextView couponDraw;
    private final ImageView imgAlreadyDraw;

    public CouponCard(Context context) {
        super(context);
        clCouponLayout = new ConstraintLayout(context);
        addView(clCouponLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The sizes passed are pixels, not sp, because text() applies them with COMPLEX_UNIT_PX.
        tvCouponPrice = text(context, 40);
        tvCouponUseCondition = text(context, 20);
        tvCouponTime = text(context, 16);
        couponMemo = text(context, 16);
        couponDraw = text(context, 22);
        couponDraw.setText("立即领取");
        imgAlreadyDraw = new ImageView(context);
        imgAlreadyDraw.setImageResource(R.drawable.venuewares_coupon_drawn);
        // Starts GONE, and nothing in this class shows it again, so callers make it visible
        // through getImgAlreadyDraw.
        imgAlreadyDraw.setVisibility(GONE);

        place(tvCouponPrice, View.NO_ID);
        place(tvCouponUseCondition, tvCouponPrice.getId());
        place(tvCouponTime, tvCouponUseCondition.getId());
        place(couponMemo, tvCouponTime.getId());
        ConstraintLayout.LayoutParams drawLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        drawLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        drawLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        clCouponLayout.addView(couponDraw, drawLp);
        ConstraintLayout.LayoutParams markLp = new ConstraintLayout.LayoutParams(80, 80);
        markLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        markLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        clCouponLayout.addView(imgAlreadyDraw, markLp);
    }

    /**
     * Each text gets a generated id because place() anchors the next view below the previous one's
     * id; without an id, the below constraint would have nothing to point at.
     */
    private static TextView text(Context context, int sizePx) {
        TextView textView = new TextView(context);
        textView.setId(View.generateViewId());
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.START);
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, sizePx);
        return textView;
    }

    /**
     * A below value of View.NO_ID pins the view to the top of the layout. Any other value is the
     * id of the view it goes under, so that view must already have an id.
     */
    private void place(TextView view, int below) {
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        if (below == View.NO_ID) {
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            lp.topToBottom = below;
        }
        clCouponLayout.addView(view, lp);
    }

    public ConstraintLayout getClCouponLayout() {
        return clCouponLayout;
    }

    public TextView getTvCouponPrice() {
        return tvCouponPrice;
    }

    public TextView getTvCouponUseCondition() {
        return tvCouponUseCondition;
    }

    public TextView getTvCouponTime() {
        return tvCouponTime;
    }

    public TextView getCouponMemo() {
        return couponMemo;
    }

    public TextView getCouponDraw() {
        return couponDraw;
    }

    public ImageView getImgAlreadyDraw() {
        return imgAlreadyDraw;
    }
}
