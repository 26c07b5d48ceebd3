/*
 * Holds a wallpaper bitmap and paints it to fill a view. loadWallpaper takes the bitmap from
 * WallpaperManager2's drawable and falls back to a bundled resource when that is missing or
 * unusable. draw crops the bitmap to the view's aspect ratio and scales it into the view's bounds.
 * Until a bitmap is loaded, draw paints nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class WallpaperDrawer {
    private Context context;
    private Bitmap wallpaper;
    private Rect dstRect;
    private Rect srcRect;
    private static final String TAG = WallpaperDrawer.class.getName();

    public WallpaperDrawer(Context context) {
        this.context = context;
        srcRect = new Rect();
        dstRect = new Rect();
    }

    public boolean hasWallpaper() {
        return wallpaper != null;
    }


    public void loadWallpaper() {
        BitmapDrawable wallpaperDrawable;
        wallpaperDrawable = WallpaperManager2.getInstance().getWallpaperDrawable();

        if (wallpaperDrawable != null) {
            wallpaper = wallpaperDrawable.getBitmap();
            // Recycled or zero-sized bitmaps cannot be drawn, so they trigger the fallback.
            if (wallpaper == null || wallpaper.isRecycled() || wallpaper.getWidth() == 0 || wallpaper.getHeight() == 0) {
                loadDefaultWallpaper();
            }
        } else {
            loadDefaultWallpaper();
        }
    }

    public void draw(View view, Canvas canvas, Paint paint) {
        if (wallpaper != null && !wallpaper.isRecycled()) {
            dstRect.set(0, 0, view.getWidth(), view.getHeight());
            float imageWidth = wallpaper.getWidth();
            float imageHeight = wallpaper.getHeight();
            float viewRatio = (float) view.getWidth() / view.getHeight();
            float imageRatio = imageWidth / imageHeight;
            // When the image is relatively taller, the full width is kept and the bottom rows are
            // taken. For example, a 1080x2400 image in a 1080x1920 view (ratio 0.5625) uses rows
            // 480 to 2400.
            if (imageRatio <= viewRatio) {
                srcRect.set(0, (int) (imageHeight - imageWidth / viewRatio), (int) imageWidth, (int) imageHeight);
            } else {
                // When the image is relatively wider, a centred slice is taken. For example, a
                // 2000x1000 image in a square view uses columns 500 to 1500.
                float selectedWidth = imageHeight * viewRatio;
                float selectedStart = imageWidth / 2 - selectedWidth / 2;
                float selectedEnd = imageWidth / 2 + selectedWidth / 2;
                srcRect.set((int) selectedStart, 0, (int) selectedEnd, (int) imageHeight);
            }
            canvas.drawBitmap(wallpaper, srcRect, dstRect, paint);
        }
    }

    /**
     * On OutOfMemoryError, wallpaper keeps its previous value, and draw still skips a null or
     * recycled bitmap.
     */
    private void loadDefaultWallpaper() {
        Logger.warn(TAG, "Fallback to default wallpaper");
        try {
            wallpaper = BitmapFactory.decodeResource(context.getResources(), R.drawable.wallpaper_2);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
