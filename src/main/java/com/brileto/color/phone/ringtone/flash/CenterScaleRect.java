/*
 * Box effect that grows or shrinks around a fixed center, clipped to the bounds, with its corner
 * radius kept at half its height.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.graphics.Rect;

@TargetApi(21)
public class CenterScaleRect extends RectEffect {
    private int centerX;
    private int centerY;

    protected Rect bounds;

    public CenterScaleRect(int centerX, int centerY, Rect bounds) {
        this.centerX = centerX;
        this.centerY = centerY;

        this.bounds = bounds;
        this.radius = bounds.height() / 2.0f;
    }

    @Override
    public boolean isScalable() {
        return false;
    }

    @Override
    public void applyScale(float scale) {
        // The larger horizontal distance times scale is used on both axes; bounds (0,0,200,100),
        // center (50,50) and scale 0.5 give 75, then rect (0,0,125,100) and radius 50.
        int distFromCenter = (int) (Math.max(centerX, bounds.width() - centerX) * scale);

        this.rect.left = Math.max(bounds.left, centerX - distFromCenter);
        this.rect.top = Math.max(bounds.top, centerY - distFromCenter);
        this.rect.right = Math.min(bounds.right, centerX + distFromCenter);
        this.rect.bottom = Math.min(bounds.bottom, centerY + distFromCenter);
        this.radius = this.rect.height() / 2.0f;
    }
}
