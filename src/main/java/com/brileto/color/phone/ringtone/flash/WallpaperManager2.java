/*
 * Wraps the platform WallpaperManager behind a lazily created singleton that holds the application
 * context. Reading turns any wallpaper drawable that is not a bitmap into a bitmap, and setting
 * chooses between the flagged call and the plain call by API level.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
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

    /**
     * Synchronized so that two callers racing on first use still share one instance.
     */
    public static synchronized WallpaperManager2 getInstance() {
        if (instance == null) {
            instance = new WallpaperManager2(AppContext.getContext());
        }
        return instance;
    }

    /** The current wallpaper as a bitmap drawable, or null when it cannot be read. */
    public BitmapDrawable getWallpaperDrawable() {
        try {
            Drawable d = WallpaperManager.getInstance(context).getDrawable();
            // A null drawable passes through the cast as null, so callers get null both when there
            // is no wallpaper and when reading fails.
            if (d == null || d instanceof BitmapDrawable) {
                return (BitmapDrawable) d;
            }
            // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below
            // 1, so such a drawable is drawn into a 1x1 bitmap.
            int w = Math.max(1, d.getIntrinsicWidth());
            int h = Math.max(1, d.getIntrinsicHeight());
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            d.setBounds(0, 0, w, h);
            d.draw(c);
            return new BitmapDrawable(context.getResources(), b);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Sets the lock screen as well by default.
     */
    public void setWallpaper(Context context, Bitmap bitmap) throws IOException {
        setWallpaper(context, bitmap, true);
    }

    /** Sets bitmap as the system wallpaper (and, when lockScreenToo, the lock screen's). */
    public void setWallpaper(Context context, Bitmap bitmap, boolean lockScreenToo) throws IOException {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // For example, lockScreenToo false gives FLAG_SYSTEM alone; the null crop hint uses
            // the whole bitmap, and true allows backup.
            int which = WallpaperManager.FLAG_SYSTEM | (lockScreenToo ? WallpaperManager.FLAG_LOCK : 0);
            wm.setBitmap(bitmap, null, true, which);
        } else {
            // Before API 24 this call takes no flag, so lockScreenToo has no effect here.
            wm.setBitmap(bitmap);
        }
    }
}
