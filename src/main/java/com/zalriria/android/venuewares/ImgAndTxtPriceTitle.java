/*
 * Lays out an image above a centred text in a vertical column and hands both out through getters
 * for the caller to fill.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An image above a price title.
 */
public class ImgAndTxtPriceTitle extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public ImgAndTxtPriceTitle(Context context) {
        super(context);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A height of 0 with weight 1 gives the image all the height the wrap-content text leaves,
        // and FIT_CENTER keeps its aspect ratio inside that space.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
