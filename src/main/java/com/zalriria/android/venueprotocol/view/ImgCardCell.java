/*
 * Image card that enlarges when focused and opens the cell's click target. postBindView clears the
 * old picture and loads the new one asynchronously, dropping the result if the view has meanwhile
 * been bound to another cell. It also reports an exposure and installs a click listener that
 * captures that bind's params.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.ImageCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceImageCard;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

/**
 * 图片card
 *
 */

public class ImgCardCell extends ImageCard implements ITangramViewLifeCycle {
    /**
     * Cleared after the first cellInited, so defaultFocused is honoured only once per view
     * instance.
     */
    private boolean isFirstCellInited = true;
    /**
     * Most recently bound cell; load callbacks compare it with the cell they were started for.
     */
    private BaseCell cell;

    public ImgCardCell(Context context) {
        super(context);
        // The round focus frame is set once at construction; cellInited only adds the focus
        // listener.
        setFocusFrameStyle(EssenceImageCard.FocusFrameStyle.round);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Focus gain asks VMUtil.startScale for 1.1 times the size and focus loss for 1.0; the
        // listener is set again on each cellInited call.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean b, int i, @Nullable Rect rect, View view) {
                if (b) {
                    VMUtil.startScale(ImgCardCell.this, 1.1f);
                } else {
                    VMUtil.startScale(ImgCardCell.this, 1.f);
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

            // Cleared so the previous cell's picture is not shown while the new one loads; an
            // empty URL, a missing helper or a failed load leaves the card blank.
            getImage().setImageDrawable(null);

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
                        // A load started for an earlier bind of this view is dropped.
                        if (ImgCardCell.this.cell == cell) {
                            getImage().setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            // Removes an earlier bind's listener, so without a service manager the card has no
            // click handler.
            this.setOnClickListener(null);
            if (null != cell.serviceManager) {
                final UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                    utHelper.utExpose(exposureId, sensorParams);
                }

                this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is reported only when a UTHelper exists and clickId is set;
                        // navigation through VenueProtocolUtil.handlerClick happens either way.
                        if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                            utHelper.utClick(clickId, sensorParams);
                        }

                        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ImgCardCell.this, cell);
                    }
                });

            }
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }


}
