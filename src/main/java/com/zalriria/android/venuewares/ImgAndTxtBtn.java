package com.zalriria.android.venuewares;

import android.content.Context;
import android.widget.FrameLayout;

import com.zalriria.android.venuewares.essence.EssenceImgAndTxtBtn;

/**
 * The button of the card pages; focus and clicks are on its essence button.
 */
public class ImgAndTxtBtn extends FrameLayout {
    private final EssenceImgAndTxtBtn essenceImgAndTxtBtn;

    public ImgAndTxtBtn(Context context) {
        super(context);
        essenceImgAndTxtBtn = new EssenceImgAndTxtBtn(context);
        addView(essenceImgAndTxtBtn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EssenceImgAndTxtBtn getEssenceImgAndTxtBtn() {
        return essenceImgAndTxtBtn;
    }
}
