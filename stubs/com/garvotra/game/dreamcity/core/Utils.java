package com.garvotra.game.dreamcity.core;

import android.content.Context;

/**
 * Stand-in for the city game task SDK: sizes of a 720p design on this screen.
 */
public class Utils {

    public static int resolve720PxSize(Context context, int size) {
        return size * context.getResources().getDisplayMetrics().heightPixels / 720;
    }
}
