/*
 * Shows one image card for a Tangram cell and turns the cell's parameters into focus zoom,
 * tracking and click handling. cellInited wires the click and focus listeners and may take default
 * focus; postBindView, which runs for each cell bound to this reused view, reads the zoom factor,
 * starts the image load and reports an exposure. The bound cell stays in a field that onClick and
 * the load callback read later, so a late bitmap is checked against the current cell's imgUrl
 * before it is shown.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.ImageCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceImageCard;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

public class BannerCardCell extends ImageCard implements ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener{
    private static final String TAG = "BannerCardCell";

    /**
     * Cell from the latest postBindView; onClick and onLoadingComplete read it, and it is null
     * until the first bind.
     */
    private BaseCell cell;
    /**
     * Zoom factor read each time focus arrives, so a scale from a bind applies from the next focus
     * change on; 1.05 until some bind supplies a valid number.
     */
    private float scaleXY = 1.05f;
    /**
     * Limits the default-focus request to the first cellInited on this view instance.
     */
    private boolean isFirstCellInited = true;

    public BannerCardCell(Context context) {
        super(context);
        setFocusFrameStyle(EssenceImageCard.FocusFrameStyle.round);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        setClickable(true);
        setOnClickListener(this);
        // Gaining focus zooms the card to the current scaleXY, losing it returns the card to its
        // normal size.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener(){
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View parentView) {
                if (hasFocus) {
                    VMUtil.startScale(BannerCardCell.this, scaleXY);
                } else {
                    VMUtil.startScale(BannerCardCell.this, 1f);
                }
            }
        });
        if (isFirstCellInited) {
            boolean defaultFocused = baseCell.optBoolParam("defaultFocused");
            if (defaultFocused) {
                requestFocus();
            }
            // Cleared whether or not focus was requested, so any later cellInited never pulls
            // focus.
            isFirstCellInited = false;
        }
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        this.cell = baseCell;
        if (cell != null) {
            String scaleStr = cell.optStringParam("scale");
            // An empty or unparsable scale keeps whatever scaleXY held before, which can be a
            // previous cell's value; for example "1.2" makes the focused card 1.2 times its size.
            if (!TextUtils.isEmpty(scaleStr)) {
                try {
                    scaleXY = Float.parseFloat(scaleStr);
                } catch (NumberFormatException e) {
                }
            }
            String imgUrl = cell.optStringParam("imgUrl");
            // The old bitmap is cleared first so a reused view never shows the previous cell's
            // image; with an empty imgUrl or a failed load it stays blank.
            getImage().setImageDrawable(null);
            if (cell.serviceManager != null) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoadV2Helper imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
                    // Without a style the loader is asked for a size of 0 by 0.
                    int width = 0 , height = 0;
                    if (cell.style != null) {
                        width = cell.style.width;
                        height = cell.style.height;
                    }
                    imageLoadV2Helper.loadImage(imgUrl, width, height, this);
                }

                String exposureId = cell.optStringParam("exposureId");
                JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
                UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null) {
                    // An exposure is reported on every bind that has an exposureId, with
                    // sensorParameter passed along unchanged, so rebinding the same cell reports
                    // it again.
                    if (!TextUtils.isEmpty(exposureId)) {
                        utHelper.utExpose(exposureId, sensorParams);
                    }
                }
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

    @Override
    public void onClick(View v) {
        if (cell != null && cell.serviceManager != null) {
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            String clickId = cell.optStringParam("clickId");
            JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");

            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                // The click is tracked only when clickId is non-empty, and before the action runs;
                // handlerClick runs either way.
                if (!TextUtils.isEmpty(clickId)) {
                    utHelper.utClick(clickId, sensorParams);
                }
            }
            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, BannerCardCell.this, cell);
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // A slow load can land after the view was rebound to another cell; it is then dropped.
        if (cell != null && TextUtils.equals(s, cell.optStringParam("imgUrl"))) {
            getImage().setImageBitmap(bitmap);
        }
    }

    /**
     * Nothing to undo on failure: postBindView already cleared the image.
     */
    @Override
    public void onLoadingFailed(String s, View view, Bitmap bitmap) {

    }
}
