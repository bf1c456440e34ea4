/*
 * Wraps one EssenceGoodCard that fills the whole frame and exposes both the card and its focus
 * dispatcher, so callers listen for focus on the inner card, where focus and clicks land.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.widget.FrameLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.essence.EssenceGoodCard;

/**
 * The goods card of the card pages; focus and clicks are on its essence card.
 */
public class GoodCard extends FrameLayout {
    private final EssenceGoodCard essenceGoodCard;

    public GoodCard(Context context) {
        super(context);
        essenceGoodCard = new EssenceGoodCard(context);
        addView(essenceGoodCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EssenceGoodCard getEssenceGoodCard() {
        return essenceGoodCard;
    }

    /**
     * Returns the inner card's dispatcher, not one belonging to this frame.
     */
    public BaseFocusFrame.FocusChangeDispatcher getFocusChangeDispatcher() {
        return essenceGoodCard.getFocusChangeDispatcher();
    }
}
