/*
 * Thin wrappers over ValueAnimator.ofFloat and ObjectAnimator.ofFloat; each returns an unstarted
 * animator with the framework's default duration and interpolator.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Value and property animators.
 */
public class AnimatorFactory {
    public static ValueAnimator createFloatAnimator(float from, float to) {
        return ValueAnimator.ofFloat(from, to);
    }

    public static ObjectAnimator ofFloat(View target, String property, float... values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }
}
