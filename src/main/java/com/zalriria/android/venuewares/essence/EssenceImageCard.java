/*
 * Fills a focusable frame with one image, which FIT_XY stretches to the card's size, and maps the
 * two focus frame styles to a frame corner radius.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.widget.ImageView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;

/**
 * A focusable card showing one image.
 */
public class EssenceImageCard extends BaseFocusFrame {

    public enum FocusFrameStyle {
        round, rect
    }

    private final ImageView image;

    public EssenceImageCard(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImage() {
        return image;
    }

    public void setFocusFrameStyle(FocusFrameStyle style) {
        // round gives a radius of 12, and any other value, null included, gives 0.
        setFocusFrameRadius(style == FocusFrameStyle.round ? 12 : 0);
    }
}
