package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Grid and icon metrics of the desktop and the app drawer, from the screen size and the desktop grid
 * setting.
 */
public class DeviceProfile {

    /** Columns and rows of a grid. */
    public static class Grid {
        public int columns;
        public int rows;

        Grid(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    public final Grid grid;
    public int columns;
    public int rows;
    public int hotseatCount;
    public int widthPx;
    public int heightPx;
    public int iconSizePx;
    public int iconTextSizePx;
    public int cellWidth;
    public int cellHeight;
    public int hotseatHeightPx;
    public int gutter;
    public int allAppsIconSizePx;
    public int allAppsIconTextSizePx;
    public int allAppsNumColumns;
    public int allAppsNumRows;
    public int allAppsCellHeight;

    public DeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        float widthDp = widthPx / dm.density;
        columns = widthDp >= 600 ? 5 : 4;
        rows = 5;
        // The grid chosen in Desktop settings (DesktopGridDialog): "columns x rows", such as "5x5".
        String chosen = PreferenceStore.getInstance(context).getString("desktop_grid", "");
        if (chosen.matches("\\d+x\\d+")) {
            columns = Integer.parseInt(chosen.substring(0, chosen.indexOf('x')));
            rows = Integer.parseInt(chosen.substring(chosen.indexOf('x') + 1));
        }
        hotseatCount = columns;
        grid = new Grid(columns, rows);
        iconSizePx = dp(dm, widthDp >= 600 ? 64 : 52);
        iconTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
        hotseatHeightPx = iconSizePx + dp(dm, 24);
        cellWidth = widthPx / columns;
        cellHeight = Math.max(iconSizePx + iconTextSizePx * 2 + dp(dm, 8), (heightPx - hotseatHeightPx - dp(dm, 48)) / rows);
        gutter = dp(dm, 8);
        allAppsIconSizePx = iconSizePx;
        allAppsIconTextSizePx = iconTextSizePx;
        allAppsNumColumns = columns;
        allAppsNumRows = rows;
        allAppsCellHeight = iconSizePx + iconTextSizePx * 2 + dp(dm, 16);
    }

    private static int dp(DisplayMetrics dm, float dp) {
        return Math.round(dp * dm.density);
    }

    /** Sets the drawer's columns for an available width. */
    public void updateForWidth(Resources res, int availableWidth) {
        DisplayMetrics dm = res.getDisplayMetrics();
        int minCell = allAppsIconSizePx + dp(dm, 16);
        allAppsNumColumns = Math.max(columns, Math.min(6, availableWidth / Math.max(1, minCell)));
    }

    /** Layout of the bottom panel (effects, widgets): full width, at the bottom. */
    public FrameLayout.LayoutParams getEffectsLayoutParams(Launcher launcher) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.BOTTOM;
        return lp;
    }

    /** How far the workspace moves up when a bottom panel opens. */
    public int getTranslationOffset() {
        return hotseatHeightPx;
    }
}
