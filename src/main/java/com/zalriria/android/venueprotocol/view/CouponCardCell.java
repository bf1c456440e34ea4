/*
 * Shows a coupon or red-packet card for a Tangram cell and keeps track of whether its coupon has
 * been claimed. cellInited registers a loginOut handler on the cell's BusSupport and sets up focus
 * zoom; onDetachedFromWindow unregisters that handler. postBindView picks colors and backgrounds
 * by couponType, fills the texts, restores the claimed look from the KEY_IS_ALREADY_DRAW flag and
 * reports an exposure. showAlreadyDraw and resetUI both write that flag on the bound cell and
 * change the button to match. For coupon_v2 the background is a loaded image whose last result is
 * cached for one URL in couponBgBitmap and couponBgUrl.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.R;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.CouponCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponCardCell extends CouponCard implements ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener {
    private static final String TAG = "CouponAndRedPacketCardCell";
    /**
     * Key of the claimed flag that resetUI and showAlreadyDraw put into cell.extras and
     * postBindView checks through optBoolParam.
     */
    private static final String KEY_IS_ALREADY_DRAW = "key_is_already_draw";
    /**
     * couponType values: coupon_v2 gets the image background and the claimed stamp, promotion the
     * red-packet look, and any other value the default coupon look.
     */
    private static final String TYPE_COUPON_V2 = "coupon_v2";
    private static final String TYPE_COUPON = "coupon";

    private BaseCell cell;
    private boolean isFirstCellInited = true;
    /**
     * Button and stamp views, fetched again on every bind before showAlreadyDraw or resetUI touch
     * them.
     */
    public TextView drawBtn;
    public ImageView imgAlreadyDraw;
    private BusSupport busSupport;
    /**
     * Sends loginOut bus events to resetUI on this view; registered in cellInited and unregistered
     * on detach.
     */
    private EventHandlerWrapper resetUIMsg = BusSupport.wrapEventHandler("loginOut", null, this, "resetUI");
    /**
     * couponType of the bound cell; showAlreadyDraw branches on it, so postBindView must set it
     * before choosing the claimed state.
     */
    public String typeCoupon;
    private static final String TYPE_PROMOTION = "promotion";
    /**
     * One-entry cache of the last loaded coupon_v2 background and the URL it came from, so a
     * rebind with the same couponImage skips the loader.
     */
    private Bitmap couponBgBitmap;
    private String couponBgUrl;

    public CouponCardCell(Context context) {
        super(context);
    }

    /**
     * Called by resetUIMsg, which names this method by the string resetUI, and directly by
     * postBindView with a null event; the body never reads the event, and the name must stay as
     * the wrapper spells it.
     */
    @Keep
    public void resetUI(Event event) {
        if (cell != null) {
            try {
                // Records the unclaimed state on the bound cell under the same key postBindView
                // checks.
                cell.extras.put(KEY_IS_ALREADY_DRAW, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The view updates are wrapped so an exception is printed instead of escaping into the bus
        // callback.
        try {
            if (drawBtn != null) {
                drawBtn.setText("立即\n领取");
            }

            if (imgAlreadyDraw != null) {
                imgAlreadyDraw.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the bound cell claimed and switches the button: coupon_v2 blanks the label and shows
     * the stamp image, any other type only swaps the label text and leaves the stamp as it is.
     */
    public void showAlreadyDraw() {
        if (cell != null) {
            try {
                cell.extras.put(KEY_IS_ALREADY_DRAW, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TYPE_COUPON_V2.equals(typeCoupon)) {
            if (drawBtn != null) {
                drawBtn.setText("");
            }
            if (imgAlreadyDraw != null) {
                imgAlreadyDraw.setVisibility(View.VISIBLE);
            }
        } else {
            if (drawBtn != null) {
                drawBtn.setText("已领取");
            }
        }
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        // The view is its own click listener, so every click goes through onClick with whatever
        // cell is bound at that moment.
        setOnClickListener(this);

        if (baseCell.serviceManager != null) {
            // Kept in a field so onDetachedFromWindow can unregister the same handler from the
            // same bus.
            busSupport = baseCell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                busSupport.register(resetUIMsg);
            }
        }

        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean b, int direction, Rect previouslyFocusedRect, View view) {
                if (b) {
                    // Fixed zoom of 1.08 on focus; unlike the banner card it takes no scale
                    // parameter.
                    VMUtil.startScale(CouponCardCell.this, 1.08f);
                } else {
                    VMUtil.startScale(CouponCardCell.this, 1f);
                }
            }
        });
        // The default-focus request happens only on the first cellInited of this view instance.
        if (isFirstCellInited) {
            boolean defaultFocused = baseCell.optBoolParam("defaultFocused");
            if (defaultFocused) {
                requestFocus();
            }
            isFirstCellInited = false;
        }
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        this.cell = baseCell;
        if (cell != null) {
            String exposureId = cell.optStringParam("exposureId");
            JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
            String title = cell.optStringParam("title");
            typeCoupon = cell.optStringParam("couponType");
            // Both views are looked up before the claimed state is applied, since showAlreadyDraw
            // and resetUI write to them.
            drawBtn = getCouponDraw();
            imgAlreadyDraw = getImgAlreadyDraw();

            // A cell without the flag goes through resetUI, which also hides a stamp and replaces
            // a label left by the previous cell on this reused view.
            if (baseCell.optBoolParam(KEY_IS_ALREADY_DRAW)) {
                showAlreadyDraw();
            } else {
                resetUI(null);
            }
            // Each branch below sets background, use-condition margin, button color and memo
            // visibility, so nothing from the previous cell's type carries over.
            ConstraintLayout.LayoutParams tvCouponUseConditionLp = (ConstraintLayout.LayoutParams) getTvCouponUseCondition().getLayoutParams();
            if (TYPE_COUPON_V2.equals(typeCoupon)) {
                // The low-alpha white shows while the coupon_v2 image loads; loadCouponBgImg may
                // replace it at once with a cached bitmap or, for an empty couponImage, the
                // bundled background.
                getClCouponLayout().setBackgroundColor(0x1affffff);
                loadCouponBgImg();
                tvCouponUseConditionLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.values_dp_0);
                drawBtn.setTextColor(Color.parseColor("#ffffff"));
                getCouponMemo().setVisibility(View.GONE);
            } else if (TYPE_PROMOTION.equals(typeCoupon)) {
                getClCouponLayout().setBackgroundResource(R.drawable.venuewares_red_packet_bg);
                drawBtn.setTextColor(Color.parseColor("#ffffff"));
                tvCouponUseConditionLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
                getCouponMemo().setVisibility(View.VISIBLE);
                getCouponMemo().setTextColor(Color.parseColor("#f81131"));
            } else {
                getClCouponLayout().setBackgroundResource(R.drawable.venuewares_coupon_bg);
                tvCouponUseConditionLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
                drawBtn.setTextColor(Color.parseColor("#f16a1b"));
                getCouponMemo().setVisibility(View.VISIBLE);
                getCouponMemo().setTextColor(Color.parseColor("#b56926"));
            }

            String endDayShow = cell.optStringParam("endDayShow");
            getTvCouponTime().setText(endDayShow);

            String amountShow = cell.optStringParam("amountShow");
            getTvCouponPrice().setText(amountShow);

            String useCondition = cell.optStringParam("useCondition");
            getTvCouponUseCondition().setText(useCondition);

            String memo = cell.optStringParam("memo");
            // This check runs after the type branch and wins over it: a non-empty memo is shown
            // even for coupon_v2, whose branch hid it.
            if (TextUtils.isEmpty(memo)) {
                getCouponMemo().setVisibility(View.GONE);
            } else {
                getCouponMemo().setVisibility(View.VISIBLE);
                getCouponMemo().setText(memo);
            }

            if (cell.serviceManager != null) {
                UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null) {
                    if (!TextUtils.isEmpty(exposureId)) {
                        if (sensorParams != null) {
                            try {
                                // P is the cell's 1-based position, so pos 0 reports P=1; it is
                                // added only when sensorParameter is present.
                                sensorParams.put("P", cell.pos+1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reported on every bind that has an exposureId, so a rebind reports it
                        // again.
                        utHelper.utExpose(exposureId, sensorParams);
                    }
                }
            }
        }
    }

    /**
     * Reuses the cached bitmap when it was loaded from this "couponImage"; otherwise loads it, and
     * an empty value falls back to the bundled v2 background.
     */
    private void loadCouponBgImg() {
        if (cell != null && cell.serviceManager != null) {
            String couponImage = cell.optStringParam("couponImage");
            if (!TextUtils.isEmpty(couponImage)) {
                // Both the bitmap and its URL must match; a failed load leaves an older entry in
                // place, and the URL check keeps it from showing for a different couponImage.
                if (couponBgBitmap != null && couponImage.equals(couponBgUrl)) {
                    getClCouponLayout().setBackgroundDrawable(new BitmapDrawable(couponBgBitmap));
                } else {
                    ImageLoadV2Helper imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
                    // The result comes back through onLoadingComplete or onLoadingFailed, each of
                    // which checks that couponImage still matches the bound cell.
                    imageLoadV2Helper.loadImage(couponImage, this);
                }
            } else {
                getClCouponLayout().setBackgroundResource(R.drawable.venuewares_coupon_v2_bg);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (busSupport != null) {
            busSupport.unregister(resetUIMsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (cell != null && cell.serviceManager != null) {
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            String clickId = cell.optStringParam("clickId");
            JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");

            // Same 1-based P as the exposure, so click and exposure for one card carry the same
            // position.
            if (sensorParams != null) {
                try {
                    sensorParams.put("P", cell.pos+1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                if (!TextUtils.isEmpty(clickId)) {
                    // The click is tracked only when clickId is non-empty; handlerClick runs
                    // either way.
                    utHelper.utClick(clickId, sensorParams);
                }
            }

            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, CouponCardCell.this, cell);

        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // A load for a cell this view no longer shows is dropped.
        if (cell == null || !TextUtils.equals(s, cell.optStringParam("couponImage"))) {
            return;
        }
        // Caching before drawing lets the next bind with this URL reuse the bitmap without a new
        // load.
        couponBgBitmap = bitmap;
        couponBgUrl = s;
        getClCouponLayout().setBackgroundDrawable(new BitmapDrawable(couponBgBitmap));
    }

    @Override
    public void onLoadingFailed(String s, View view, Bitmap bitmap) {
        if (cell == null || !TextUtils.equals(s, cell.optStringParam("couponImage"))) {
            return;
        }
        // A failed coupon_v2 load for the current couponImage swaps the translucent color for the
        // bundled background.
        getClCouponLayout().setBackgroundResource(R.drawable.venuewares_coupon_v2_bg);
    }
}
