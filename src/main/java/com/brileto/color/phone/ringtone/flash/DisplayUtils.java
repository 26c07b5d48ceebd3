/*
 * Reads display figures for layout code: density and dp-to-pixel conversion, screen size, status
 * and navigation bar heights, layout direction, locale and screen-size classes. Readers that take
 * a context fall back to the app context from AppConfig when it is null, and then to
 * Resources.getSystem(). The no-argument methods always take that fallback path, so they work
 * without an Activity. getLocale instead falls back to Java's default locale when no context
 * exists.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Pixel/dp conversion, screen and system bar sizes, layout direction and locale.
 */
public class DisplayUtils {

    /**
     * A null context falls back to the app context, and a null app context to the system
     * resources, so this never needs a live Activity.
     */
    private static DisplayMetrics metrics(Context context) {
        Context ctx = context != null ? context : AppConfig.appContext();
        Resources res = ctx != null ? ctx.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics(null).density;
    }

    /** dp to px, rounded to the nearest pixel: at density 2.0, 8 dp gives 16 px. */
    public static int dpToPx(float dp) {
        return Math.round(dp * getDensity());
    }

    /**
     * Same result as dpToPx and toPx; all three share one rounding path, so a change to dpToPx
     * reaches every caller.
     */
    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static boolean isRtl() {
        Context ctx = AppConfig.appContext();
        Resources res = ctx != null ? ctx.getResources() : Resources.getSystem();
        // Reads the resource configuration rather than a view, so any per-view layoutDirection
        // override is not seen.
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRightToLeft() {
        return isRtl();
    }

    private static DisplayMetrics realMetrics(Context context) {
        Context ctx = context != null ? context : AppConfig.appContext();
        DisplayMetrics dm = new DisplayMetrics();
        // With no context or no window service, the resource metrics are returned instead of
        // failing.
        WindowManager wm = ctx == null ? null : (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return metrics(ctx);
        }
        // Fills a fresh DisplayMetrics from the default display, so each caller gets its own
        // object.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    private static int systemDimen(Context context, String name) {
        Context ctx = context != null ? context : AppConfig.appContext();
        Resources res = ctx != null ? ctx.getResources() : Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimen; that case yields 0 px rather
        // than an exception from getDimensionPixelSize.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    /** Screen height without the status bar. */
    public static int getContentHeight(Context context) {
        // Example: a 2400 px screen with a 63 px status bar gives 2337.
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    /** Distance from the screen bottom that system UI covers (the navigation bar). */
    public static int getBottomOffset(Context context) {
        return getNavigationBarHeight(context);
    }

    public static Locale getLocale(Context context) {
        Context ctx = context != null ? context : AppConfig.appContext();
        if (ctx == null) {
            return Locale.getDefault();
        }
        // From API 24 the configuration holds a locale list, and its first entry is the preferred
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ctx.getResources().getConfiguration().getLocales().get(0);
        }
        return ctx.getResources().getConfiguration().locale;
    }

    /** True for screens of at least 600 dp on the shorter side. */
    public static boolean isTablet() {
        // Divides pixels by density to get dp: 1200×1920 px at density 2.0 is 600×960 dp, which
        // counts as a tablet; requiring both sides makes it a test of the shorter side.
        return metrics(null).widthPixels / getDensity() >= 600 && metrics(null).heightPixels / getDensity() >= 600;
    }

    /** True for screens narrower than 360 dp. */
    public static boolean isNarrowScreen() {
        DisplayMetrics dm = metrics(null);
        // Example: 720×1280 px at density 2.0 gives a shorter side of 360 dp, which is not narrow;
        // at density 2.25 it gives 320 dp, which is.
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density < 360;
    }
}
