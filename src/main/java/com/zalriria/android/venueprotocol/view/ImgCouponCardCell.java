/*
 * Coupon image card that, like the plain image card, scales on focus, loads its picture and opens
 * the click target, but also carries a square overlay image at its right edge. The overlay is
 * loaded from drawUrl on bind. It is hidden in cellInited and again whenever the event bus
 * delivers a "loginOut" event to resetUI. The event handler is registered with the cell's
 * BusSupport in cellInited and unregistered when the view leaves the window.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.R;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.ImageCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceImageCard;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

/**
 * 优惠卷
 *
 */

public class ImgCouponCardCell extends ImageCard implements ITangramViewLifeCycle {

    /**
     * Cleared after the first cellInited, so defaultFocused requests focus at most once per view.
     */
    private boolean isFirstCellInited = true;

    public ImgCouponCardCell(Context context) {
        super(context);
        setFocusFrameStyle(EssenceImageCard.FocusFrameStyle.round);
    }

    /**
     * Initialised after super(context) returns, so getContext() already holds the constructor's
     * context even though the field is declared below the constructor.
     */
    public ImageView drawBtn = new ImageView(getContext());

    private EventHandlerWrapper resetUIMsg = BusSupport.wrapEventHandler("loginOut", null, this, "resetUI");
    /**
     * Taken from the service manager in cellInited; it stays null, and nothing is registered, when
     * either is missing.
     */
    private BusSupport busSupport;
    private BaseCell cell;

    /**
     * Called through the bus on a logout event; it only hides the overlay and leaves the card
     * image and click handling as they were.
     */
    @Keep
    public void resetUI(Event event) {
        try {
            if (drawBtn != null) {
                drawBtn.setVisibility(GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void cellInited(BaseCell cell) {

        if (cell.serviceManager != null) {
            busSupport = cell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                busSupport.register(resetUIMsg);
            }
        }

        // Adds the overlay once (cellInited runs on every bind); the layout params must exist after
        // addView for the cast below.
        if (drawBtn.getParent() == null) {
            this.addView(drawBtn);
        }
        // The overlay is a fixed square of values_dp_140 on each side, aligned right, and starts
        // hidden.
        int dp140 = getResources().getDimensionPixelSize(R.dimen.values_dp_140);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawBtn.getLayoutParams();
        lp.gravity = Gravity.RIGHT;
        lp.height = dp140;
        lp.width = dp140;
        drawBtn.setLayoutParams(lp);
        drawBtn.setAdjustViewBounds(true);
        drawBtn.setVisibility(GONE);

        // Focus gain asks VMUtil.startScale for 1.1 and focus loss for 1.0.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean b, int i, @Nullable Rect rect, View view) {
                if (b) {
                    VMUtil.startScale(ImgCouponCardCell.this, 1.1f);
                } else {
                    VMUtil.startScale(ImgCouponCardCell.this, 1.f);
                }
            }
        });

        if (isFirstCellInited) {
            boolean defaultFocused = cell.optBoolParam("defaultFocused");
            if (defaultFocused) {
                requestFocus();
            }
            isFirstCellInited = false;
        }

    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        if (cell != null) {

            // Final so the click listener below keeps this bind's values.
            final JSONObject action = cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            final String clickId = cell.optStringParam("clickId");
            final String exposureId = cell.optStringParam("exposureId");
            final JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
            String imgUrl = cell.optStringParam("imgUrl");

            // Clears the previous cell's picture before the new one loads; the overlay bitmap is
            // cleared the same way below.
            getImage().setImageBitmap(null);

            ImageLoadHelper imgLoadHelper = null;
            if (cell.serviceManager != null) {
                imgLoadHelper = cell.serviceManager.getService(ImageLoadHelper.class);
            }

            if (!TextUtils.isEmpty(imgUrl) && imgLoadHelper != null) {
                imgLoadHelper.loadImage(imgUrl, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, String failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A load that finishes after the view is rebound to another cell is
                        // dropped.
                        if (ImgCouponCardCell.this.cell == cell) {
                            getImage().setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            String drawUrl = cell.optStringParam("drawUrl");
            // Cleared before loading so an empty drawUrl leaves the overlay with no image from a
            // previous bind.
            drawBtn.setImageBitmap(null);
            if (!TextUtils.isEmpty(drawUrl)) {
                cell.doLoadImageUrl(drawBtn, drawUrl);
            }

            // Drops any earlier bind's listener, so a cell without a service manager ends up with
            // none.
            this.setOnClickListener(null);
            if (null != cell.serviceManager) {
                final UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                    utHelper.utExpose(exposureId, sensorParams);
                }

                this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Click reporting needs a UTHelper and a non-empty clickId; handlerClick
                        // runs regardless.
                        if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                            utHelper.utClick(clickId, sensorParams);
                        }

                        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ImgCouponCardCell.this, cell);
                    }
                });

            }
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the same wrapper that cellInited registered.
        if (busSupport != null) {
            busSupport.unregister(resetUIMsg);
        }
    }
}
