/*
 * Builds unstarted animators and holds the interpolators the launcher animations share. The
 * ready-made scale and fade animators use DEFAULT_DURATION, and callers start them or add them to
 * an AnimatorSet. The ofFloat, animate and create* wrappers pass their arguments straight to
 * ObjectAnimator or ValueAnimator.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Animator factories and the interpolators the launcher animations share.
 */
public class AnimatorUtils {
    /**
     * This 300 ms is the length of the reverse, scale-in and fade-out animators, and
     * getDefaultDuration returns it.
     */
    private static final long DEFAULT_DURATION = 300L;

    public static final Interpolator interpolator = new DecelerateInterpolator(1.5f);
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * A cubic Bezier with control points (0.4,0) and (0.2,1): the motion speeds up from rest, then
     * slows into the end.
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    /**
     * The first control point at (0,0) makes this curve start at full speed and only slow down
     * toward the end.
     */
    public static final Interpolator SHOW_INTERPOLATOR = new PathInterpolator(0f, 0f, 0.2f, 1f);
    /**
     * The second control point at (1,1) makes this curve start from rest and speed up until it
     * ends.
     */
    public static final Interpolator EXIT_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 1f, 1f);
    /** Swings back and forth around the start value, ending where it started. */
    public static final Interpolator SWING_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // One full sine period: 0 at input 0, 1 at 0.25, 0 at 0.5, -1 at 0.75 and 0 again at
            // 1.
            return (float) Math.sin(input * 2 * Math.PI);
        }
    };

    public static long getDefaultDuration() {
        return DEFAULT_DURATION;
    }

    public static AnimatorSet newAnimatorSet() {
        return new AnimatorSet();
    }

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    /** A value animator that drives an animation of the target view; the caller applies the values. */
    public static ValueAnimator ofFloat(View target, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setTarget(target);
        return animator;
    }

    public static ObjectAnimator ofFloat(View target, String property, float... values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }

    public static ObjectAnimator animate(View target, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(target, values);
    }

    /** Scales the view from its size down to nothing while fading it out. */
    public static Animator createReverseAnimator(View view) {
        // No interpolator is set, so the framework default applies. The view ends at zero scale
        // and alpha 0, and a caller that reuses it must restore all three values.
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)).setDuration(DEFAULT_DURATION);
    }

    /** Scales the view up from nothing with a small overshoot, after the start delay. */
    public static Animator createScaleInAnimator(View view, int startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        animator.setDuration(DEFAULT_DURATION);
        animator.setStartDelay(startDelay);
        // With an overshoot the scale passes beyond 1 and then settles back to 1. The start delay
        // is in milliseconds.
        animator.setInterpolator(new OvershootInterpolator());
        return animator;
    }

    public static Animator createFadeOutAnimator(View view) {
        // The fade starts from the current alpha, so a view already at 0.5 fades from 0.5 instead
        // of jumping back to 1.
        return ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f).setDuration(DEFAULT_DURATION);
    }

    public static ObjectAnimator createAnimator(View target, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(target, values);
    }

    public static ValueAnimator createFloatAnimator(View target, float... values) {
        // Same as ofFloat(View, float...), so the target is set but the caller still applies the
        // values.
        return ofFloat(target, values);
    }
}
