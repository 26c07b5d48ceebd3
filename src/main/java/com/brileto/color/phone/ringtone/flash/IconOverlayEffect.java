/*
 * Composes an icon over a theme background and under an optional effect layer, and leaves the
 * cropping rules to subclasses through computeBounds. The background and effect bitmaps are loaded
 * once in the constructor from a ResourceLoader. process then builds a new bitmap the size of the
 * source. It draws the icon with SRC_IN into a scratch bitmap that holds the background when one
 * loaded, then draws that scratch bitmap over the background in the result, with the effect on
 * top.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

public abstract class IconOverlayEffect implements IconProcessor {
    private Bitmap bgBitmap;
    private Bitmap effectBitmap;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public IconOverlayEffect(ResourceLoader loader, String bgResId, String effectResId) {
        loadBitmaps(loader, bgResId, effectResId);
    }
    @Override public Bitmap process(Bitmap src) {
        // The source is returned as is when null, when under 24 px on either side, or when neither
        // overlay bitmap loaded.
        if (src == null || src.getWidth() < 24 || src.getHeight() < 24 ||
                (bgBitmap == null && effectBitmap == null)) {
            return src;
        } else {
            Bitmap dst;
            try {
                dst = Bitmap.createBitmap(
                        src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // Allocation failure is turned into a RuntimeException, so callers see an
                // exception rather than an Error.
                throw new RuntimeException("Out of memory while creating result bitmap");
            }
            Canvas dstCanvas = new Canvas(dst);
            Rect dstBounds = new Rect();
            dstBounds.set(0, 0, dst.getWidth(), dst.getHeight());
            if (bgBitmap != null) {
                dstCanvas.drawBitmap(bgBitmap, null, dstBounds, bitmapPaint);
            }
            Bitmap intermediate;
            try {
                intermediate = Bitmap.createBitmap(
                        dst.getWidth(), dst.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                throw new RuntimeException("Out of memory while creating bitmap for processing icon");
            }
            Canvas intermediateCanvas = new Canvas(intermediate);
            if (bgBitmap != null) {
                intermediateCanvas.drawBitmap(bgBitmap, null, dstBounds, bitmapPaint);
            }
            Rect iconSrcBounds = new Rect();
            // computeBounds fills the source rectangle and may shrink dstBounds to place the icon
            // inside the canvas.
            computeBounds(src, iconSrcBounds, dstBounds);
            intermediateCanvas.drawBitmap(src, iconSrcBounds, dstBounds, maskPaint);
            // dstBounds is reset to full size because computeBounds may have changed it, and the
            // scratch bitmap and effect must cover the whole result.
            dstBounds.set(0, 0, dst.getWidth(), dst.getHeight());
            dstCanvas.drawBitmap(intermediate, null, dstBounds, bitmapPaint);
            if (effectBitmap != null) {
                dstCanvas.drawBitmap(effectBitmap, null, dstBounds, bitmapPaint);
            }
            src = dst;
        }
        return src;
    }
    protected abstract void computeBounds(Bitmap src, Rect outIconBounds, Rect bitmapBounds);
    /**
     * A missing resource leaves that bitmap null. A null loader leaves both null, which makes
     * process return icons unchanged.
     */
    private void loadBitmaps(ResourceLoader loader, String bgResId, String effectResId) {
        if (loader != null) {
            if (!TextUtils.isEmpty(bgResId)) {
                try {
                    bgBitmap = ((BitmapDrawable) loader.getDrawable(bgResId)).getBitmap();
                } catch (Resources.NotFoundException e) { }
            }
            if (!TextUtils.isEmpty(effectResId)) {
                try {
                    effectBitmap = ((BitmapDrawable) loader.getDrawable(effectResId)).getBitmap();
                } catch (Resources.NotFoundException e) { }
            }
        }
        // SRC_IN keeps icon pixels only where the scratch bitmap already has alpha, which clips
        // the icon to the background's shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }
}
