/*
 * Reads the default display's width or height in pixels through the application context's
 * WindowManager. Each call fills a new DisplayMetrics, so the result reflects the display at the
 * time of the call.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Obtain the size info of the screen.
 */
public class ScreenMetrics {
    public static int getScreenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }
}
