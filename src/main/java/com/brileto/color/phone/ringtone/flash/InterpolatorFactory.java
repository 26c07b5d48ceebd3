package com.brileto.color.phone.ringtone.flash;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic Bezier easing curves from their two control points (x1, y1, x2, y2), as in CSS.
 */
public class InterpolatorFactory {
    public static Interpolator cubicBezier(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }

    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return cubicBezier(x1, y1, x2, y2);
    }

    public static Interpolator createInterpolator(float x1, float y1, float x2, float y2) {
        return cubicBezier(x1, y1, x2, y2);
    }

    public static Interpolator createCubicBezier(float x1, float y1, float x2, float y2) {
        return cubicBezier(x1, y1, x2, y2);
    }

    public static Interpolator createBezier(float x1, float y1, float x2, float y2) {
        return cubicBezier(x1, y1, x2, y2);
    }

    /** A quadratic curve with one control point. */
    public static Interpolator createEaseOut(float controlX, float controlY) {
        return new PathInterpolator(controlX, controlY);
    }
}
