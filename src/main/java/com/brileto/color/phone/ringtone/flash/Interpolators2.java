/*
 * Holds shared interpolator instances and linear blending helpers for UI animations.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Common {@link Interpolator}s for UI animations.
 */
public class Interpolators2 {

    public static final Interpolator LINEAR = new LinearInterpolator();

    public static final Interpolator EASE_OUT = new EaseInterpolator();
    public static final Interpolator EASE_IN = new EaseInInterpolator();
    public static final Interpolator EASE_IN_OUT = new EaseInOutInterpolator();

    public static final Interpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Returns a when f is 0 and b when f is 1; for example, lerp(10, 20, 0.25f) gives 12.5. f is
     * not clamped, so values outside 0..1 extrapolate.
     */
    static float lerp(float a, float b, float f) {
        return a + f * (b - a);
    }

    public static int lerpInt(int a, int b, float f) {
        // Only the offset is rounded, not the sum: lerpInt(0, 3, 0.5f) gives 0 + round(1.5) = 2.
        return a + Math.round(f * (b - a));
    }

}
