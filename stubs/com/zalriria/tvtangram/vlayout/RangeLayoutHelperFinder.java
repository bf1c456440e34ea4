package com.zalriria.tvtangram.vlayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the card renderer (Tangram/vlayout): finds the layout helper whose range holds a position.
 */
public class RangeLayoutHelperFinder extends LayoutHelperFinder {
    private final List<LayoutHelper> helpers = new ArrayList<>();

    @Nullable
    @Override
    public LayoutHelper getLayoutHelper(int position) {
        for (LayoutHelper helper : helpers) {
            if (!helper.isOutOfRange(position)) {
                return helper;
            }
        }
        return null;
    }

    @NonNull
    @Override
    protected List<LayoutHelper> getLayoutHelpers() {
        return helpers;
    }

    @Override
    void setLayouts(@Nullable List<LayoutHelper> layouts) {
        helpers.clear();
        if (layouts != null) {
            helpers.addAll(layouts);
        }
    }

    @Override
    protected List<LayoutHelper> reverse() {
        List<LayoutHelper> reversed = new ArrayList<>(helpers);
        Collections.reverse(reversed);
        return reversed;
    }
}
