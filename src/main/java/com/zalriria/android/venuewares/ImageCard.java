package com.zalriria.android.venuewares;

import android.content.Context;

import com.zalriria.android.venuewares.essence.EssenceImageCard;

/**
 * The image card of the card pages.
 */
public class ImageCard extends EssenceImageCard {

    /**
     * Adds nothing to EssenceImageCard.
     */
    public ImageCard(Context context) {
        super(context);
    }
}
