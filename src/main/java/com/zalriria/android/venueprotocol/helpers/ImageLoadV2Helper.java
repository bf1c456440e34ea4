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
     * defaultRes and errorRes are drawable resources shown while loading and on failure.
     */
    void disPlayImage(String url, int defaultRes, int errorRes, ImageView view);

    void loadImage(String uri, SimpleLoadListener listener);

    void loadImage(String uri, int defaultDrawable, int errorDrawable, SimpleLoadListener listener);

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
