/*
 * Computes icon, label and badge sizes once, when the class is first used, and keeps them in
 * static fields. Workspace sizes are the base. The dock reuses them at scale 1. Folders and the
 * hide-apps list scale the icon by 0.9, capped by the folder cell width. The drawer starts equal
 * to the workspace until measure shrinks it to its cell. Until setCellSize and measure are called,
 * the folder and drawer icons keep their uncapped sizes. Label colours follow the light-wallpaper
 * flag, which callers set.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Icon, label and badge sizes of the places an icon is shown (workspace, dock, folder, drawer,
 * hide-apps list), from the screen density. measure() fits the drawer's icons to its cell size.
 */
public final class CellSizer {

    /** Badge metrics (px). */
    public static float borderWidth;
    public static float dotRadius;
    public static float badgeScaleFactor;
    public static float smallTextSize;
    public static float largeTextSize;

    private static int workspaceIconSize;
    private static int workspaceTextSize;
    private static int workspaceIconPadding;
    private static int allAppsIconSize;
    private static int allAppsTextSize;
    private static int allAppsIconPadding;
    private static int horizontalPaddingTop;
    private static boolean lightWallpaper;

    static {
        // Runs only once, because init is private and called only here. If AppContext gives no
        // context at that moment, the system display metrics are used, and the sizes are never
        // recomputed.
        init(AppContext.getContext());
    }

    private CellSizer() {
    }

    private static float dp(DisplayMetrics dm, float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, dm);
    }

    private static void init(Context context) {
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // At density 2.0 (and font scale 1) this gives a 104 px icon, 24 px text and 8 px padding.
        // The sp values also follow the user's font scale.
        workspaceIconSize = Math.round(dp(dm, 52));
        workspaceTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
        workspaceIconPadding = Math.round(dp(dm, 4));
        // The drawer copies the workspace values; later only measure changes allAppsIconSize.
        allAppsIconSize = workspaceIconSize;
        allAppsTextSize = workspaceTextSize;
        allAppsIconPadding = workspaceIconPadding;
        horizontalPaddingTop = Math.round(dp(dm, 8));
        borderWidth = dp(dm, 1);
        dotRadius = dp(dm, 4);
        badgeScaleFactor = dp(dm, 9);
        smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, dm);
        largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
    }

    /** Fits the drawer's icon and label to a cell of width x height px. */
    public static void measure(int width, int height) {
        // A zero or negative cell leaves the current drawer size untouched.
        if (width <= 0 || height <= 0) {
            return;
        }
        int byWidth = (int) (width * 0.6f);
        // Leaves room for two lines of label and padding above and below the icon.
        int byHeight = height - allAppsTextSize * 2 - allAppsIconPadding * 2;
        // Each call starts again from the workspace size, so a larger cell can restore the full
        // icon but never exceed it. Example at density 2.0 with a 150x200 cell: byWidth 90,
        // byHeight 200-48-16=136, size min(104, 90) = 90. The floor of 1 keeps a tiny cell from
        // giving a negative size.
        allAppsIconSize = Math.max(1, Math.min(workspaceIconSize, Math.min(byWidth, byHeight)));
    }

    public static int getWorkspaceIconSize() {
        return workspaceIconSize;
    }

    public static int getWorkspaceTextSize() {
        return workspaceTextSize;
    }

    public static int getWorkspaceIconPadding() {
        return workspaceIconPadding;
    }

    public static float getHotseatScale() {
        return 1f;
    }

    public static int getHotseatIconSize() {
        // With scale 1 this equals the workspace icon size.
        return Math.round(workspaceIconSize * getHotseatScale());
    }

    public static int getHotseatTextSize() {
        return workspaceTextSize;
    }

    public static int getHotseatIconPadding() {
        return workspaceIconPadding;
    }

    public static float getFolderScale() {
        return 0.9f;
    }

    public static int getFolderIconSize() {
        int size = Math.round(workspaceIconSize * getFolderScale());
        // Example: 104 * 0.9 rounds to 94; with a 120 px folder cell the cap is 72, so 72 is
        // returned. While folderCellSize is 0 (never set) the uncapped size is used.
        return folderCellSize > 0 ? Math.min(size, (int) (folderCellSize * 0.6f)) : size;
    }

    /**
     * Stays 0 until setCellSize is called, which turns the cap off.
     */
    private static int folderCellSize;

    /** The width (px) of a cell of an open folder's grid: its icons fit in it. */
    public static void setCellSize(int size) {
        folderCellSize = size;
    }

    public static int getFolderTextSize() {
        return workspaceTextSize;
    }

    public static int getFolderIconPadding() {
        return workspaceIconPadding;
    }

    public static int getAllAppsIconSize() {
        return allAppsIconSize;
    }

    public static int getAllAppsTextSize() {
        return allAppsTextSize;
    }

    public static int getAllAppsIconPadding() {
        return allAppsIconPadding;
    }

    public static int getHorizontalAllAppsIconSize() {
        return allAppsIconSize;
    }

    public static int getHorizontalAllAppsTextSize() {
        return allAppsTextSize;
    }

    public static int getHorizontalAllAppsIconPadding() {
        return allAppsIconPadding;
    }

    public static int getHorizontalAllAppsPaddingTop() {
        return horizontalPaddingTop;
    }

    public static int getHideIconSize() {
        // Shares folder sizing, including the folder cell cap.
        return getFolderIconSize();
    }

    public static int getHideTextSize() {
        return workspaceTextSize;
    }

    public static boolean isLightWallpaper() {
        return lightWallpaper;
    }

    public static void setLightWallpaper(boolean light) {
        // Only colours read after this call change; nothing here redraws existing views.
        lightWallpaper = light;
    }

    /** Label colour over the wallpaper: dark on a light wallpaper, else white. */
    public static int getWorkspaceTextColor() {
        return lightWallpaper ? 0xFF212121 : Color.WHITE;
    }

    public static int getTextColor() {
        return getWorkspaceTextColor();
    }

    /** Label colour in the drawer, in folders and in the hide-apps panel (on their own dark panels). */
    public static int getDrawerTextColor() {
        return Color.WHITE;
    }

    public static int getDefaultTint() {
        // Semi-transparent black on a light wallpaper, semi-transparent white otherwise.
        return lightWallpaper ? 0x8A000000 : 0xB3FFFFFF;
    }
}
