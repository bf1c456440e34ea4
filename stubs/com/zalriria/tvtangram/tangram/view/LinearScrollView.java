package com.zalriria.tvtangram.tangram.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the card renderer (Tangram/vlayout): a horizontally scrolling card view that remembers its last focused item.
 */
public class LinearScrollView extends FrameLayout {
    private View lastFocusView;

    public LinearScrollView(Context context) {
        super(context);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocusView = focused;
    }

    public View getLastRecyclerViewFocusView() {
        return lastFocusView;
    }
}
