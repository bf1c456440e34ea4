/*
 * Binds a cell's image URL, post-coupon price and text colours into an image-over-text view;
 * cellInited only adjusts the image's bottom margin.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zalriria.android.venueprotocol.R;
import com.zalriria.android.venuewares.ImgAndTxtPriceTitle;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

public class ImgAndTxtTitleCell extends ImgAndTxtPriceTitle implements ITangramViewLifeCycle {

    public ImgAndTxtTitleCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        // The cast assumes the image view sits in a LinearLayout; any other params type would
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getImageView().getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        if(baseCell != null){
            String imgUrl = baseCell.optStringParam("imgUrl");
            baseCell.optStringParam("OriginalPrice");
            String postCouponPrice = baseCell.optStringParam("postCouponPrice");
            String txtColor = baseCell.optStringParam("txtColor");
            String txtBgColor = baseCell.optStringParam("txtBgColor");

            if(!TextUtils.isEmpty(imgUrl)){
                // Image loading is delegated to the cell's own doLoadImageUrl rather than to a
                // service helper.
                baseCell.doLoadImageUrl(getImageView(),imgUrl);
            }

            try{
               // Color.parseColor throws on a null or unrecognised colour string; the exception is
               // swallowed, so the text keeps its current colour.
               getTextView().setTextColor(Color.parseColor(txtColor));
            }catch (Exception e){

            }

            try{
                // The background uses the same handling: a bad value leaves it unchanged.
                getTextView().setBackgroundColor(Color.parseColor(txtBgColor));
            }catch (Exception e){

            }

            // An empty price clears the text of an earlier bind.
            if(!TextUtils.isEmpty(postCouponPrice)){
                getTextView().setText(postCouponPrice);
            } else {
                getTextView().setText("");
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }
}
