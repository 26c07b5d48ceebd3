package com.brileto.color.phone.ringtone.flash;

import android.appwidget.AppWidgetHostView;
import android.util.DisplayMetrics;

/**
 * Tells an app widget the size range (dp) it gets on the desktop grid.
 */
public final class WidgetSizeHelper {

    private WidgetSizeHelper() {
    }

    /** Sets hostView's size range for a widget of spanX x spanY cells of launcher's grid. */
    public static void updateSizeRanges(AppWidgetHostView hostView, Launcher launcher, int spanX, int spanY) {
        if (hostView == null || launcher == null) {
            return;
        }
        DeviceProfile dp = launcher.getDeviceProfile();
        DisplayMetrics dm = launcher.getResources().getDisplayMetrics();
        int w = Math.round(Math.max(1, spanX) * dp.cellWidth / dm.density);
        int h = Math.round(Math.max(1, spanY) * dp.cellHeight / dm.density);
        hostView.updateAppWidgetSize(null, w, h, w, h);
    }
}
