/*
 * Renders a text button cell whose colors, label and tracking IDs come from the cell's parameters.
 * The first cellInited call may give it focus. Each postBindView restyles the button, reports an
 * exposure event and installs a click handler that reports a click and passes the cell's URI and
 * action to VenueProtocolUtil.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.ImgAndTxtBtn;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

public class TxtBtnCell extends ImgAndTxtBtn implements ITangramViewLifeCycle {
    private static final String TAG = TxtBtnCell.class.getSimpleName();
    /**
     * Stays true until the first cellInited call, so the defaultFocused request runs at most once
     * per view instance even if the view is reused.
     */
    private boolean isFirstCellInited = true;

    public TxtBtnCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // 默认控件获取焦点需要上层设置获取焦点属性defaultFocused
        if(isFirstCellInited) {
            boolean defaultFocused = cell.optBoolParam("defaultFocused");
            if (defaultFocused) {
                getEssenceImgAndTxtBtn().requestFocus();
            }
            isFirstCellInited = false;
        }
    }

    @Override
    public void postBindView(final BaseCell cell) {
        if(cell != null) {
            final JSONObject action = cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            final String clickId = cell.optStringParam("clickId");
            final String exposureId = cell.optStringParam("exposureId");
            final JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
            String btnTxt = cell.optStringParam("btnTxt");
            String focusBgColor = cell.optStringParam("focusBgColor");
            String normalBgColor = cell.optStringParam("normalBgColor");
            String focusTxtColor = cell.optStringParam("focusTxtColor");
            String normalTxtColor = cell.optStringParam("normalTxtColor");
            // All four colors start as transparent 0; a null or malformed string makes
            // Color.parseColor throw, the empty catch swallows it, and that color stays 0.
            int nColor = 0x00000000;
            int fColor = 0x00000000;
            int nTxtColor = 0x00000000;
            int fTxtColor = 0x00000000;
            try {
                nColor = Color.parseColor(focusBgColor);
            } catch (Throwable t) {
            }
            try {
                fColor = Color.parseColor(normalBgColor);
            } catch (Throwable t) {
            }
            try {
                nTxtColor = Color.parseColor(focusTxtColor);
            } catch (Throwable t) {
            }
            try {
                fTxtColor = Color.parseColor(normalTxtColor);
            } catch (Throwable t) {
            }
            // The color parsed from normalBgColor is passed first and the one from focusBgColor
            // second; the text colors on the next line follow the same order.
            getEssenceImgAndTxtBtn().setBgColorState(fColor, nColor);
            getEssenceImgAndTxtBtn().setTxtColorState(fTxtColor, nTxtColor);
            getEssenceImgAndTxtBtn().setImgAndTxt(null, btnTxt);
            // Drops any listener from an earlier binding, so a reused view whose cell has no
            // serviceManager ends up with no click handler.
            getEssenceImgAndTxtBtn().setOnClickListener(null);
            //埋点曝光
            if(cell.serviceManager != null) {
                final UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                    // Exposure is reported on every bind, not once per view, and only when
                    // exposureId is non-empty.
                    utHelper.utExpose(exposureId, sensorParams);
                }
                getEssenceImgAndTxtBtn().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //埋点
                        if(utHelper != null && !TextUtils.isEmpty(clickId)) {
                            utHelper.utClick(clickId, sensorParams);
                        }
                        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, TxtBtnCell.this, cell);
                    }
                });
            }
        }
    }

    /**
     * Nothing is undone on unbind; the listener and colors stay until the next postBindView
     * replaces them.
     */
    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
