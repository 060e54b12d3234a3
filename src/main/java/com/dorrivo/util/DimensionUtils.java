package com.dorrivo.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import unnamed.TimeParser;

/**
 * Sizes and durations for the SDK's views.
 */
public final class DimensionUtils {
    private DimensionUtils() {}

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static WeakReference<Activity> sCurrentActivity;

    /**
     * The activity last resumed (Dorrivo.initSdk follows the app's activities), or null.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }

    /**
     * A VAST duration "HH:MM:SS(.mmm)" in seconds; 0 when absent.
     */
    public static int parseDuration(String duration) {
        return TimeParser.parse(duration);
    }
}
