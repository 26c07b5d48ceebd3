package com.brileto.color.phone.ringtone.flash.desktop.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.brileto.color.phone.ringtone.flash.DeviceProfile;

/**
 * A widget provider of the system (AppWidgetManager) with the cells of the desktop grid that its
 * widget takes (spanX x spanY, at least minSpanX x minSpanY).
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {

    /** A stand-in for a widget whose provider is not there (yet). */
    public boolean isPlaceholder;
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /** A copy of info with its spans on the grid of dp. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info, DeviceProfile dp) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo out = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        out.spanX = span(info.minWidth, dp.cellWidth, dp.columns);
        out.spanY = span(info.minHeight, dp.cellHeight, dp.rows);
        out.minSpanX = info.minResizeWidth > 0 ? Math.min(out.spanX, span(info.minResizeWidth, dp.cellWidth, dp.columns)) : out.spanX;
        out.minSpanY = info.minResizeHeight > 0 ? Math.min(out.spanY, span(info.minResizeHeight, dp.cellHeight, dp.rows)) : out.spanY;
        return out;
    }

    /** Cells of size cell (px) that px needs, from 1 to max. */
    private static int span(int px, int cell, int max) {
        int n = cell <= 0 ? 1 : (int) Math.ceil(px / (double) cell);
        return Math.max(1, Math.min(max, n));
    }

    /** The widget's name as its app gives it. */
    public String getLabel(PackageManager pm) {
        if (providerInfo != null) {
            return loadLabel(pm);
        }
        return label != null ? label : provider.getShortClassName();
    }
}
