package com.brileto.color.phone.ringtone.flash;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * The system wallpaper: reads the current one and sets a new one.
 */
public class WallpaperManager2 {

    private static WallpaperManager2 instance;

    private final Context context;

    private WallpaperManager2(Context context) {
        this.context = context;
    }

    public static synchronized WallpaperManager2 getInstance() {
        if (instance == null) {
            instance = new WallpaperManager2(AppContext.getContext());
        }
        return instance;
    }

    /** The current wallpaper, or null when it cannot be read. */
    public Drawable getWallpaperDrawable() {
        try {
            return WallpaperManager.getInstance(context).getDrawable();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void setWallpaper(Context context, Bitmap bitmap) throws IOException {
        setWallpaper(context, bitmap, true);
    }

    /** Sets bitmap as the system wallpaper (and, when lockScreenToo, the lock screen's). */
    public void setWallpaper(Context context, Bitmap bitmap, boolean lockScreenToo) throws IOException {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            int which = WallpaperManager.FLAG_SYSTEM | (lockScreenToo ? WallpaperManager.FLAG_LOCK : 0);
            wm.setBitmap(bitmap, null, true, which);
        } else {
            wm.setBitmap(bitmap);
        }
    }
}
