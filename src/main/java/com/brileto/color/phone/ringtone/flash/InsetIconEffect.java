/*
 * Crops every icon to its central area at a fixed 0.8 of the half size and stretches it over the
 * full background. For example, a 100x100 icon uses source (10, 10, 90, 90).
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class InsetIconEffect extends IconOverlayEffect {
    public InsetIconEffect(ResourceLoader loader, String bgResId, String effectResId) {
        super(loader, bgResId, effectResId);
    }
    @Override protected void computeBounds(Bitmap src, Rect outIconBounds, Rect bitmapBounds) {
        int centerX = src.getWidth() / 2;
        int centerY = src.getHeight() / 2;
        outIconBounds.set(0, 0, src.getWidth(), src.getHeight());
        float ratio = 0.8f;
        outIconBounds.set(Math.round(centerX * (1 - ratio)), Math.round(centerY * (1 - ratio)),
                Math.round(centerX * (1 + ratio)), Math.round(centerY * (1 + ratio)));
    }
}
