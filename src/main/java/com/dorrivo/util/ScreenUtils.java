/*
 * Width and height come from the display metrics of the given context's resources, and dp
 * conversion is passed on to DimensionUtils.dpToPx.
 */
package com.dorrivo.util;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {}

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int convertDbToPixcel(Context context, float dp) {
        // Rounds dp times density: 10 dp at density 2.625 gives 26.
        return DimensionUtils.dpToPx(context, dp);
    }
}
