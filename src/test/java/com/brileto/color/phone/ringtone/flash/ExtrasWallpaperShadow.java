package com.brileto.color.phone.ringtone.flash;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The system wallpaper service for tests: Robolectric 4.18.1's own WallpaperManager shadow names a
 * class of SDK 36 (WallpaperDescription) that the SDK 35 runtime lacks, so WallpaperManager can't
 * load with it. This one keeps the bitmap set for the home screen.
 */
@Implements(WallpaperManager.class)
public class ExtrasWallpaperShadow {
    static Bitmap homeBitmap;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            homeBitmap = bitmap;
        }
        return 1;
    }

    @Resetter
    public static void reset() {
        homeBitmap = null;
    }
}
