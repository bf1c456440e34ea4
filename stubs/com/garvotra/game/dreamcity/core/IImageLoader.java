package com.garvotra.game.dreamcity.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the city game task SDK: the image loader the app hands to the SDK.
 */
public interface IImageLoader {
    void load(Context context, String url, boolean downSample, boolean cacheResult, ImgLoadListener listener);

    void loadInto(Context context, String url, boolean downSample, boolean cacheResult, ImageView imageView);

    interface ImgLoadListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
