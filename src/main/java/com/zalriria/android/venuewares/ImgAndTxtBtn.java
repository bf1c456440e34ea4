package com.zalriria.android.venuewares;

import android.content.Context;

import com.zalriria.android.venuewares.essence.EssenceImgAndTxtBtn;

/**
 * The button of the card pages. It is its own essence button, so the list sees the focused view at
 * its place in the row.
 */
public class ImgAndTxtBtn extends EssenceImgAndTxtBtn {

    public ImgAndTxtBtn(Context context) {
        super(context);
    }

    /**
     * Returns this view itself. There is no wrapped child, so settings made through it apply here.
     */
    public EssenceImgAndTxtBtn getEssenceImgAndTxtBtn() {
        return this;
    }
}
