/*
 * Reads the display metrics to convert dp to pixels and to give the screen and status bar heights.
 */
package com.garvito.student.tools;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        // With density 2.75, 10 dp is 27.5 px, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A device without the status_bar_height dimen gets 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
