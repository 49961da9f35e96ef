/*
 * Converts between screen pixels and density-independent pixels for an activity's display,
 * dividing or multiplying by the display density and rounding to the nearest whole number.
 */
package com.caldeno.framework.android.gui;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * The whole display, system bars included, in dp.
     */
    public static Point getRealScreenSizeInDp(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new Point(Math.round(metrics.widthPixels / metrics.density), Math.round(metrics.heightPixels / metrics.density));
    }

    /**
     * For example, 5 dp at density 1.5 gives 7.5, which Math.round turns into 8 pixels.
     */
    public static int dpToPx(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
