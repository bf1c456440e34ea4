package com.zalriria.tvtangram.tangram.util;

import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * Stand-in for the card renderer (Tangram/vlayout): loads an image URL into a cell's image view.
 */
public interface IInnerImageSetter {
    <IMAGE extends ImageView> void doLoadImageUrl(@Nullable IMAGE view, String url);
}
