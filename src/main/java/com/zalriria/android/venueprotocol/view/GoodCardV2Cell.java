/*
 * Fills a goods card from one cell's params (picture, name, sales count, price, rebate line and a
 * small tag image), then reports an exposure. postBindView resets the card to its placeholder
 * state and starts a picture load with this view as the listener. onLoadingComplete keeps only a
 * result whose URL matches the cell bound now, so a recycled view never shows an older card's
 * picture. onClick reads its params from the same cell field at click time.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

/**
 * 图片成真card+title
 *
 */

public class GoodCardV2Cell extends EssenceGoodsCardV2 implements ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener {

    /**
     * Last cell passed to postBindView, possibly null; read by onClick and by the image callback
     * to reject stale loads.
     */
    private BaseCell cell;
    /**
     * Cleared after the first cellInited, so the defaultFocused request is made at most once per
     * view instance.
     */
    private boolean isFirstCellInited = true;

    public GoodCardV2Cell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {

        setClickable(true);
        setOnClickListener(this);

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
            String exposureId = cell.optStringParam("exposureId");
            JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
            String goodImg = cell.optStringParam("pictureUrl");
            String goodName = cell.optStringParam("title");
            String titleTag = cell.optStringParam("titleTag");
            String goodPrice = cell.optStringParam("displayPrice");
            String couponFullMessage = cell.optStringParam("couponFullMessage");
            String totalSold = cell.optStringParam("totalSold");

            showPlaceholderView();

            ImageLoadV2Helper imgLoadHelper = null;
            if (cell.serviceManager != null) {
                imgLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            }

            // Reset to the placeholder before loading so the previous card's picture never
            // lingers; onLoadingFailed does nothing, so a failed load keeps this state.
            getImgGoodsImgDefault().setVisibility(VISIBLE);
            getGoodImg().setImageBitmap(null);

            if (TextUtils.isEmpty(goodName)) {
                getGoodName().setText("");
            } else {
                getGoodName().setText(goodName);
            }

            if (TextUtils.isEmpty(totalSold)) {
                getGoodsSale().setText("");
            } else {
                // The raw totalSold string goes through NumberUtils.formatNumTenThousand and gets
                // a fixed sales label in front.
                getGoodsSale().setText("销量" + NumberUtils.formatNumTenThousand(totalSold));
            }

            if (TextUtils.isEmpty(goodPrice)) {
                getGoodsPriceUnit().setVisibility(GONE);
            } else {
                getGoodsPriceUnit().setVisibility(VISIBLE);
                setGoodsPrice(subZeroAndDot(goodPrice));
            }

            if (TextUtils.isEmpty(couponFullMessage)) {
                getGoodRebate().setTxt("", "");
                // INVISIBLE, unlike the GONE used for the price unit and tag, keeps the rebate
                // row's space in the layout.
                getGoodRebate().setVisibility(INVISIBLE);
            } else {
                getGoodRebate().setVisibility(VISIBLE);
                getGoodRebate().setTxt("电视下单再返", couponFullMessage);
            }

            if (TextUtils.isEmpty(titleTag) || imgLoadHelper == null) {
                getTaobaoTag().setVisibility(GONE);
            } else {
                getTaobaoTag().setVisibility(VISIBLE);
                imgLoadHelper.disPlayImage(titleTag,getTaobaoTag());
            }


            if (!TextUtils.isEmpty(goodImg) && imgLoadHelper != null) {
                // The size suffix appended here must match the one onLoadingComplete appends, or
                // every finished load is discarded.
                goodImg = goodImg + "_300x300.jpg";
                imgLoadHelper.loadImage(goodImg, this);
            }

            showRealView();

            if (null != cell.serviceManager) {
                UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                    utHelper.utExpose(exposureId, sensorParams);
                }
            }

        }
    }

    /**
     * Only strings with a dot after the first character are changed: the first regex removes
     * trailing zeros, the second removes a dot left at the end. Example: "3.10" becomes "3.1", and
     * "5.00" becomes "5." then "5", while "100" and ".50" are returned as is. The input must be
     * non-null, which the caller's empty check ensures.
     */
    private String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onClick(View v) {

        // Clicks do nothing until a cell with a service manager has been bound, and the params are
        // read again from the current cell on each click.
        if (cell != null && cell.serviceManager != null) {
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            String clickId = cell.optStringParam("clickId");
            JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");

            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                utHelper.utClick(clickId, sensorParams);
            }

            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
        }
    }


    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A load for a cell this view no longer shows is dropped.
        if (cell == null || !TextUtils.equals(imageUri, cell.optStringParam("pictureUrl") + "_300x300.jpg")) {
            return;
        }
        getImgGoodsImgDefault().setVisibility(GONE);
        getGoodImg().setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

    }
}
