/*
 * Stamps a watermark drawable onto a bitmap in place when constructed, covering the top-left 40%
 * of its width and height; getBitmap and recycle act on that same bitmap object.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class WatermarkedBitmap {

    private static final String tag = WatermarkedBitmap.class.getSimpleName();
    private final Drawable watermark;
    private final Bitmap bitmap;

    public WatermarkedBitmap(Bitmap original) {
        this.bitmap = original;
        watermark = ContextCompat.getDrawable(AppContextHolder2.getContext(), R.drawable.agb);
        drawWatermark();
    }

    private void drawWatermark() {
        if (this.bitmap != null && watermark != null) {
            Logger.debug(tag, "bitmap:" + bitmap.hashCode() + " start mark...");
            // Drawing through a Canvas needs a mutable bitmap; an immutable one makes the Canvas
            // constructor throw.
            Canvas canvas = new Canvas(this.bitmap);
            // Rounded scale: a 500x300 bitmap gets a 200x120 watermark at its top-left.
            int scaledWidth = Math.round(this.bitmap.getWidth() * 0.4f);
            int scaledHeight = Math.round(this.bitmap.getHeight() * 0.4f);
            watermark.setBounds(0, 0, scaledWidth, scaledHeight);
            watermark.draw(canvas);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

}
