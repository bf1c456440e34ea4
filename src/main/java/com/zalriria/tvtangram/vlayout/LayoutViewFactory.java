package com.zalriria.tvtangram.vlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Factory providing a customized View for a LayoutHelper.
 *
 */
public interface LayoutViewFactory {
    /**
     * return a final View inflated from layout
     * @param context context instance
     * @return a final View inflated from layout
     */
    View generateLayoutView(@NonNull Context context);
}
