package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.essence.EssenceImgAndTxtBtn;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

/**
 * 图片button
 *
 */

public class ImgBtnCell extends EssenceImgAndTxtBtn implements ITangramViewLifeCycle {
    private boolean isFirstCellInited = true;

    /**
     * Picks the drawable for the current focus state; it runs on every focus change and again when
     * each image arrives.
     */
    private Runnable focusChangeTask;
    BitmapDrawable focusDrawable;
    BitmapDrawable normalDrawable;

    public ImgBtnCell(Context context) {
        super(context);
    }


    @Override
    public void cellInited(BaseCell cell) {
        // Built in cellInited, so postBindView and the load callbacks depend on cellInited having
        // run first.
        focusChangeTask = new Runnable() {
            @Override
            public void run() {
                if (ImgBtnCell.this.hasFocus()) {
                    setImgAndTxt(focusDrawable, null);
                } else {
                    setImgAndTxt(normalDrawable, null);
                }
            }
        };

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusChangeTask.run();
            }
        });

        // Only the first init of this view may request default focus.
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
        if (cell != null) {
            final JSONObject action = cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            final String clickId = cell.optStringParam("clickId");
            final String exposureId = cell.optStringParam("exposureId");
            final JSONObject sencorParmas = cell.optJsonObjectParam("sensorParameter");
            String focusImgUrl = cell.optStringParam("focusImgUrl");
            String normalImgUrl = cell.optStringParam("normalImgUrl");

            ImageLoadHelper imgLoadHelper = null;
            if (cell.serviceManager != null) {
                imgLoadHelper = cell.serviceManager.getService(ImageLoadHelper.class);
            }

            if (!TextUtils.isEmpty(focusImgUrl) && imgLoadHelper != null) {
                imgLoadHelper.loadImage(focusImgUrl, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, String failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A load may finish after the view is rebound to another cell; the
                        // drawable is stored on the view either way.
                        focusDrawable = new BitmapDrawable(bitmap);
                        focusChangeTask.run();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // The normal image is requested only when a focus image URL exists and a helper is
                // present.
                imgLoadHelper.loadImage(normalImgUrl, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, String failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        normalDrawable = new BitmapDrawable(bitmap);
                        focusChangeTask.run();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            this.setWillNotDrawBackground(true);
            // On the first bind normalDrawable is still null here, so the button stays empty until
            // the normal image arrives; on a rebind the previous item's drawable is shown until
            // then.
            this.setImgAndTxt(normalDrawable, null);

            if (null != cell.serviceManager) {
                final UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                    utHelper.utExpose(exposureId, sencorParmas);
                }

                // The click listener is set only when a service manager exists, otherwise the
                // previous listener or none stays.
                this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                            utHelper.utClick(clickId, sencorParmas);
                        }

                        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ImgBtnCell.this, cell);
                    }
                });

            }

        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
