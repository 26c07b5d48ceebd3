/*
 * Passes each call on to DisplayUtils under other names, so several methods give the same result:
 * dpToPx, dp, dp2px and dp2pxInt; getScreenWidth and screenWidth; getScreenHeight and
 * screenHeight; getNavigationBarHeight and getBottomInset. Only getDimenPx computes its value
 * itself. It uses the given context's display density instead of DisplayUtils.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.Locale;

/**
 * The same conversions and sizes as {@link DisplayUtils}, under the names some callers use.
 */
public class DimenUtils {
    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int dp(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int dp2pxInt(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static float getDensity() {
        return DisplayUtils.getDensity();
    }

    public static boolean isRtl() {
        return DisplayUtils.isRtl();
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int screenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return DisplayUtils.getNavigationBarHeight(context);
    }

    /**
     * Returns only the navigation bar height, with no other bottom inset added.
     */
    public static int getBottomInset(Context context) {
        return DisplayUtils.getNavigationBarHeight(context);
    }

    /** The search bar's height (48 dp) in pixels: the distance a trending word slides. */
    public static int getDimenPx(Context context) {
        // Rounds 48 times this context's density: 2.75 gives 132 px and 3.0 gives 144 px.
        return Math.round(48 * context.getResources().getDisplayMetrics().density);
    }

    public static Locale getLocale(Context context) {
        return DisplayUtils.getLocale(context);
    }

    public static boolean isTablet() {
        return DisplayUtils.isTablet();
    }

    public static boolean isNarrowScreen() {
        return DisplayUtils.isNarrowScreen();
    }
}
