/*
 * Image-loading contract: loadImage takes a URL and reports through LoadListener that loading
 * started, failed with a reason, completed with a Bitmap, or was cancelled.
 */
package com.zalriria.android.venueprotocol.helpers;

import android.graphics.Bitmap;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocol;

/**
 * 图片加载。
 */
public interface ImageLoadHelper extends VenueProtocol.ProtocolHelper {

    void loadImage(String url, LoadListener loadListener);

    public interface LoadListener {
        void onLoadingStarted(String url, View view);

        void onLoadingFailed(String url, View view, String failReason);

        void onLoadingComplete(String url, View view, Bitmap loadedImage);

        void onLoadingCancelled(String url, View view);
    }


}
