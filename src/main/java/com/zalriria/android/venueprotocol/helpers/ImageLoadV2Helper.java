package com.zalriria.android.venueprotocol.helpers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * <p>Description:扩展ImageLoadHelper的图片加载方法</p>
 */
public interface ImageLoadV2Helper extends ImageLoadHelper {

    /**
     * Shows the image at url directly in view.
     */
    void disPlayImage(String url, ImageView view);

    /**
     * width and height are the size in pixels to load the image at; 0 loads it at its own size.
     */
    void disPlayImage(String url, int width, int height, ImageView view);

    void loadImage(String uri, SimpleLoadListener listener);

    void loadImage(String uri, int width, int height, SimpleLoadListener listener);

    /**
     * Pauses pending image requests until resumeRequests is called.
     */
    void pauseRequests();

    void resumeRequests();

    public interface SimpleLoadListener {
        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        void onLoadingFailed(String imageUri, View view, Bitmap loadedImage);
    }
}
