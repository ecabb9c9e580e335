/*
 * Scales dp by the display density held in the context's resources.
 */
package cn.welrara.baselib.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class PixeUtils {
    private PixeUtils() {
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives 15px.
     */
    public static int dpToPx(Context context, float dp) {
        // Math.round rounds half up, so 0.5dp at density 1 gives 1px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
