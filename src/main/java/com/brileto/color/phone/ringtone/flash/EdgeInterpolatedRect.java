/*
 * Box that keeps the full bounds height while only its left and right edges move.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;

public class EdgeInterpolatedRect extends CenterScaleRect {
    private final int leftEdge;
    private final int rightEdge;


    public EdgeInterpolatedRect(Rect bounds, int leftEdge, int rightEdge) {
        super(0, 0, bounds);
        this.rect.set(bounds);
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
    }

    @Override
    public void applyScale(float scale) {
        // Scale 1 gives the bounds edges and 0 gives the given edges; bounds 0..200, edges 80..120
        // and scale 0.5 give 40..160.
        this.rect.left = (int) (this.bounds.left * scale + (1.0f - scale) * leftEdge);
        this.rect.right = (int) (this.bounds.right * scale + (1.0f - scale) * rightEdge);
    }
}
