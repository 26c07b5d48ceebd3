/*
 * Animates one view's alpha and translationY by running a fraction from 0 to 1. Each frame it
 * blends each chosen property from a captured start value toward a target set through the chained
 * setters. Only properties whose setter was called are touched, and build returns this same
 * object.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * An animator of one view's alpha and translationY: give the end values, then build() and start it
 * (alone or in an AnimatorSet). It starts from the view's values at the time it starts.
 */
public class ViewAnimatorBuilder extends ValueAnimator {

    private final View view;
    private boolean animateAlpha;
    private boolean animateTranslationY;
    private float toAlpha;
    private float toTranslationY;
    private float fromAlpha;
    private float fromTranslationY;

    public ViewAnimatorBuilder(View view) {
        this.view = view;
        // The animator itself runs on a plain 0..1 fraction, and the update listener turns it into
        // property values, so duration and interpolator act through getAnimatedFraction.
        setFloatValues(0f, 1f);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                if (animateAlpha) {
                    // Linear blend: going from 1 to 0.5 at fraction 0.4 gives 1 + (0.5 - 1) * 0.4
                    // = 0.8.
                    ViewAnimatorBuilder.this.view.setAlpha(fromAlpha + (toAlpha - fromAlpha) * f);
                }
                if (animateTranslationY) {
                    ViewAnimatorBuilder.this.view.setTranslationY(
                            fromTranslationY + (toTranslationY - fromTranslationY) * f);
                }
            }
        });
        addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                fromAlpha = ViewAnimatorBuilder.this.view.getAlpha();
                fromTranslationY = ViewAnimatorBuilder.this.view.getTranslationY();
            }
        });
    }

    public ViewAnimatorBuilder alpha(float value) {
        // Once set, the flag stays on for this object; a later call only replaces the target
        // value.
        animateAlpha = true;
        toAlpha = value;
        return this;
    }

    public ViewAnimatorBuilder translationY(float value) {
        animateTranslationY = true;
        toTranslationY = value;
        return this;
    }

    public ViewAnimatorBuilder build() {
        return this;
    }

}
