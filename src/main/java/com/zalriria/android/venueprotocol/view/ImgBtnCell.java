/*
 * Image button that swaps between a focused and a normal picture, both loaded asynchronously from
 * URLs in the cell. The two drawables are shared state: each finished load stores its bitmap and
 * reruns focusChangeTask, which picks one by the current focus, and the focus listener reruns the
 * same task. postBindView resets both drawables to null, starts the loads, reports an exposure and
 * installs a click listener that captures this bind's params. cellInited must run before any load
 * finishes, since the callbacks call focusChangeTask.
 */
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
    /**
     * Cleared after the first cellInited, so defaultFocused triggers requestFocus at most once per
     * view.
     */
    private boolean isFirstCellInited = true;

    /**
     * Built in cellInited; it chooses focusDrawable when this view has focus and normalDrawable
     * otherwise, either of which may still be null.
     */
    private Runnable focusChangeTask;
    /**
     * Each drawable is null from bind until its own load completes for the still-bound cell.
     */
    BitmapDrawable focusDrawable;
    BitmapDrawable normalDrawable;
    /**
     * Bound cell, compared against the cell captured by each load callback so that stale results
     * are dropped.
     */
    private BaseCell cell;

    public ImgBtnCell(Context context) {
        super(context);
    }


    @Override
    public void cellInited(BaseCell cell) {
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

        // Focus changes only rerun the task; the drawables themselves are not reloaded.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusChangeTask.run();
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
            // Kept final so the click listener below captures this bind's values, not later ones.
            final JSONObject action = cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            final String clickId = cell.optStringParam("clickId");
            final String exposureId = cell.optStringParam("exposureId");
            final JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
            String focusImgUrl = cell.optStringParam("focusImgUrl");
            String normalImgUrl = cell.optStringParam("normalImgUrl");

            ImageLoadHelper imgLoadHelper = null;
            if (cell.serviceManager != null) {
                imgLoadHelper = cell.serviceManager.getService(ImageLoadHelper.class);
            }

            // A view bound again shows nothing of the previous cell until its own images arrive.
            focusDrawable = null;
            normalDrawable = null;
            if (!TextUtils.isEmpty(focusImgUrl) && imgLoadHelper != null) {
                // The focused image loads independently and may arrive before or after the normal
                // one; each arrival redraws through the task.
                imgLoadHelper.loadImage(focusImgUrl, new ImageLoadHelper.LoadListener() {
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
                        if (ImgBtnCell.this.cell != cell) {
                            return;
                        }
                        focusDrawable = new BitmapDrawable(bitmap);
                        focusChangeTask.run();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            // A failed or cancelled load leaves normalDrawable null, so the button shows no image
            // when unfocused.
            if (!TextUtils.isEmpty(normalImgUrl) && imgLoadHelper != null) {
                imgLoadHelper.loadImage(normalImgUrl, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, String failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (ImgBtnCell.this.cell != cell) {
                            return;
                        }
                        normalDrawable = new BitmapDrawable(bitmap);
                        focusChangeTask.run();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            this.setWillNotDrawBackground(true);
            // Until this cell's normal image arrives the button stays empty.
            this.setImgAndTxt(normalDrawable, null);

            // Clears the listener of any earlier bind so a cell without a service manager gets no
            // stale click handling.
            this.setOnClickListener(null);
            if (null != cell.serviceManager) {
                final UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                    utHelper.utExpose(exposureId, sensorParams);
                }

                // The click listener is set only when a service manager exists, otherwise there is
                // none.
                this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Click reporting is skipped when no UTHelper was found or clickId is
                        // empty; the click is still handed to VenueProtocolUtil.handlerClick.
                        if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                            utHelper.utClick(clickId, sensorParams);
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
