/*
 * Draws one bitmap scaled into its bounds through a single Paint, whose colour filter follows the
 * disabled, grayscale and pressed flags. Each setter changes its flag, then updateFilter rebuilds
 * the filter and asks for a redraw; alpha goes straight to the same Paint.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

/**
 * An icon bitmap as a drawable, which can be drawn grey (disabled) or darkened (pressed).
 */
public class FastBitmapDrawable extends Drawable {

    public static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator();

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private boolean disabled;
    private boolean grayscale;
    private boolean pressed;

    public FastBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Bounds start at the bitmap's own size, or empty for a null bitmap, which draw then
        // skips.
        setBounds(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setDisabled(boolean disabled) {
        // Setting the same value again does nothing, so no filter is rebuilt and no redraw is
        // requested.
        if (this.disabled != disabled) {
            this.disabled = disabled;
            updateFilter();
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setGrayscale(boolean grayscale) {
        if (this.grayscale != grayscale) {
            this.grayscale = grayscale;
            updateFilter();
        }
    }

    public void setPressedState(boolean pressed) {
        if (this.pressed != pressed) {
            this.pressed = pressed;
            updateFilter();
        }
    }

    private void updateFilter() {
        // Grey wins over pressed: a disabled or grayscale icon stays grey while pressed, because
        // setSaturation(0) removes all colour.
        if (disabled || grayscale) {
            ColorMatrix m = new ColorMatrix();
            m.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(m));
        } else if (pressed) {
            ColorMatrix m = new ColorMatrix();
            // Multiplies red, green and blue by 0.8 and keeps alpha, so a channel of 200 draws as
            // 160.
            m.setScale(0.8f, 0.8f, 0.8f, 1f);
            paint.setColorFilter(new ColorMatrixColorFilter(m));
        } else {
            // With no flag set the filter is cleared and the bitmap draws in its own colours.
            paint.setColorFilter(null);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rectangle takes the whole bitmap and stretches it to the bounds.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
