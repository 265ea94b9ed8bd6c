/*
 * Reads the default display's metrics through the WindowManager, giving pixel width and density.
 */
package com.fenrelor.deerpuzzle.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills a new metrics object each call.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static float getDeviceDensity(Context context) {
        return getScreenSize(context).density;
    }
}
