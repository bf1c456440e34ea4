/*
 * Wraps Glide behind one shared instance: displayImage loads a URL into an ImageView, optionally
 * at a fixed decode size and with a listener, and loadImage decodes a URL to a Bitmap handed to a
 * custom target.
 */
package com.yunos.tv.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;

/**
 * Image display and loading through Glide.
 */
public class GlideManager {
    private static final GlideManager instance = new GlideManager();

    public static GlideManager get() {
        return instance;
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        // With no size given, Glide sizes the image to the view.
        displayImage(context, url, imageView, null, null);
    }

    /**
     * size, when given, is the width and height to decode at.
     */
    public void displayImage(Context context, String url, ImageView imageView, int[] size, RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url).listener(listener);
        if (size != null) {
            // size needs at least two entries, width then height, e.g. {300, 200}; a shorter array
            // throws.
            builder = builder.override(size[0], size[1]);
        }
        builder.into(imageView);
    }

    public void loadImage(Context context, String url, CustomTarget<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }
}
