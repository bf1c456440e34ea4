package com.zalriria.tvtangram.vlayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * A class stores LayoutHelpers and provide a mechanism to find correspond LayoutHelper by an
 * integer index
 *
 */
public abstract class LayoutHelperFinder{

    /**
     * Find correspond LayoutHelper by an integer index
     * @param position position of View
     * @return LayoutHelper instance, may be null
     */
    public abstract @Nullable LayoutHelper getLayoutHelper(int position);

    /**
     * Get current LayoutHelpers
     * @return list of LayoutHelper
     */
    protected abstract @NonNull List<LayoutHelper> getLayoutHelpers();

    /**
     * Reset layouts with user defined LayoutHelper instances
     *
     * @param layouts A list of LayoutHelper refs
     */
    abstract void setLayouts(@Nullable List<LayoutHelper> layouts);


    /**
     * Get layoutHelp list in reverse order.
     * @return List of layoutHelper in reverse order.
     */
    protected abstract List<LayoutHelper> reverse();
}
