/*
 * Applies a chosen image either as the all-apps icon or as the home wallpaper. The icon path is
 * saved to preferences, then the resolver rebinds the icon, and its callback posts an event and
 * optionally refreshes the launcher. The wallpaper work runs on a background executor: it decodes
 * the file, composes it over a full-screen background and sets it. Memory or I/O failures are
 * passed to the main thread as a toast.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;


import java.io.IOException;

public class AvatarSetter {

    public static void setAllAppsIcon(final Context context, String imagePath, boolean restart) {
        Analytics.logEvent("Zmoji_SetasAppDrawerIcon");

        Preferences2.get(AppContextHolder.context).putString("all_apps_avatar_icon", imagePath);

        AppLabelResolver appLabelResolver = AppContext.getInstance().getAppLabelResolver();
        BindOptions options = BindOptions.create();
        appLabelResolver.applyIcon(new ComponentName("feature", "all.apps"), options, () -> {
            EventBus.post("all_apps_icon_changed");
            if (restart) {
                FeatureFlags2.refreshLauncher(context);
            }
        }, true);
    }

    public static void setWallpaperAvatar(final Context context, String imagePath, boolean restart) {
        Analytics.logEventWithFlag("Zmoji_SetasWallpaper", true);

        BackgroundExecutor.execute(() -> {
            Bitmap originalBitmap, wallpaperBitmap;

            try {
                // decodeFile returns null for a missing or unreadable file; composeWallpaper then
                // draws only the background.
                originalBitmap = BitmapFactory.decodeFile(imagePath);
                wallpaperBitmap = composeWallpaper(context, originalBitmap);
            } catch (OutOfMemoryError e) {
                // Decoding and the screen-sized ARGB_8888 buffer can run out of memory; the task
                // then stops before the wallpaper is touched.
                reportError(e);
                return;
            }

            WallpaperManager2 wallpaperManager = WallpaperManager2.getInstance();

            try {
                wallpaperManager.setWallpaper(context, wallpaperBitmap, false);

                if (restart) {
                    FeatureFlags2.refreshLauncher(context);
                }
            } catch (IOException e) {
                reportError(e);
            }
        });
    }

    private static Bitmap composeWallpaper(Context context, Bitmap overlay) {
        Bitmap wallpaperBitmap = Bitmap.createBitmap(DisplayUtils.getScreenWidth(context),
                DisplayUtils.getScreenHeight(context), Bitmap.Config.ARGB_8888);

        final int screenWidth = wallpaperBitmap.getWidth();
        final int screenHeight = wallpaperBitmap.getHeight();

        Resources resources = context.getResources();
        int resId = resources.getIdentifier("avatar_wallpaper_background", "drawable", context.getPackageName());
        Bitmap background = BitmapFactory.decodeResource(resources, resId);

        Canvas canvas = new Canvas(wallpaperBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        RectF dstF = new RectF();

        // The background is stretched to the full screen whatever its aspect ratio; if it fails to
        // decode, that area stays transparent.
        if (background != null) {
            dstF.set(0, 0, screenWidth, screenHeight);
            canvas.drawBitmap(background, null, dstF, paint);
        }

        if (overlay != null) {
            // The overlay spans 19% to 81% of screen width (62%), keeps its aspect ratio, and is
            // centred vertically at 40% of screen height. For example, a 1080x1920 screen with a
            // 500x500 image gives left 205.2, right 874.8 and half-height 334.8, so top is 433.2
            // and bottom is 1102.8.
            float ratio = (float) overlay.getHeight() / overlay.getWidth();
            float left = 0.19f * screenWidth;
            float top = 0.4f * screenHeight - 0.5f * screenWidth * ratio * 0.62f;
            float right = 0.81f * screenWidth;
            float bottom = screenWidth * 0.5f * ratio * 0.62f + screenHeight * 0.4f;
            dstF.set(left, top, right, bottom);
            canvas.drawBitmap(overlay, null, dstF, paint);
        }

        return wallpaperBitmap;
    }

    private static void reportError(final Throwable throwable) {
        // The error is posted to the main thread so the toast is shown from there.
        BackgroundExecutor.runOnMainThread(() -> {
            ToastUtils.showToast(R.string.a5q);
            throwable.printStackTrace();
        });
    }

}
