/*
 * Crops the transparent margin off an icon before it is drawn onto the themed background. It scans
 * from each edge toward the center along the middle row and column, and takes the smallest content
 * extent as a fraction of the half size. It then either crops the source symmetrically to that
 * extent or, when the margin is large, draws the whole icon shrunk into the center.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class EdgeCropIconEffect extends IconOverlayEffect {
    public EdgeCropIconEffect(ResourceLoader loader, String bgResId, String effectResId) {
        super(loader, bgResId, effectResId);
    }
    @Override protected void computeBounds(Bitmap src, Rect outIconBounds, Rect bitmapBounds) {
        int centerX = src.getWidth() / 2;
        int centerY = src.getHeight() / 2;

        // Compute half width/height
        int leftEdge = 0;
        // Each scan stops at the first pixel isOpaquePixel rejects, or at the center, so a fully
        // clear row gives a half size of 0.
        while (leftEdge < centerX && isOpaquePixel(src, leftEdge, centerY)) { leftEdge++; }
        float halfWidth = centerX - leftEdge;

        int topEdge = 0;
        while (topEdge < centerY && isOpaquePixel(src, centerX, topEdge)) { topEdge++; }
        float halfHeight = centerY - topEdge;

        int rightEdge = src.getWidth() - 1;
        while (rightEdge > centerX && isOpaquePixel(src, rightEdge, centerY)) { rightEdge--; }
        float halfWidth2 = (rightEdge - centerX);

        int bottomEdge = src.getHeight() - 1;
        while (bottomEdge > centerY && isOpaquePixel(src, centerX, bottomEdge)) { bottomEdge--; }
        float halfHeight2 = (bottomEdge - centerY);

        float halfWidthRatio = halfWidth / centerX;
        float halfHeightRatio = halfHeight / centerY;
        float halfWidth2Ratio = halfWidth2 / centerX;
        float halfHeight2Ratio = halfHeight2 / centerY;
        float minRatio = Math.min(halfWidthRatio, halfHeightRatio);
        minRatio = Math.min(minRatio, halfWidth2Ratio);
        minRatio = Math.min(minRatio, halfHeight2Ratio);

        // If padding is too much, just show the full icon
        if (minRatio < 0.78f) {
            // Below 0.78 the full icon is kept and drawn into the destination, inset by 15% of the
            // half size on each side. For example, a 100x100 icon lands in (15, 15, 85, 85).
            outIconBounds.set(0, 0, src.getWidth(), src.getHeight());
            bitmapBounds.set(Math.round(centerX * 0.3f), Math.round(centerY * 0.3f),
                    Math.round(centerX * 1.7f), Math.round(centerY * 1.7f));
        } else {
            // Example: a 100x100 icon with a 5 px clear border gives ratios 0.9 on the left and
            // top and 0.88 on the right and bottom, since those scans start at 99. minRatio is
            // 0.88, so the source crop is (6, 6, 94, 94).
            outIconBounds.set(Math.round(centerX * (1 - minRatio)), Math.round(centerY * (1 - minRatio)),
                    Math.round(centerX * (1 + minRatio)), Math.round(centerY * (1 + minRatio)));
        }
    }
    // A pixel with alpha below 23 counts as empty padding
    private boolean isOpaquePixel(Bitmap src, int x, int y) {
        try {
            // The signed shift makes alpha values of 128 and up negative, so only alpha 0 to 22
            // returns true.
            int alpha = (src.getPixel(x, y) & 0xFF000000) >> 24;
            return alpha < 23 && alpha >= 0;
        } catch (Exception e) {
            // Any pixel access failure is rethrown with the coordinates and the bitmap size.
            throw new RuntimeException("Error getting bitmap pixel at (" + x + ", " + y + "), bitmap size (" + src.getWidth() + ", " + src.getHeight() + ")");
        }
    }
}
