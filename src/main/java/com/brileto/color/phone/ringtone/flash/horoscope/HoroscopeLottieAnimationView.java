/*
 * Plays ranges of a Lottie animation's progress with plain ValueAnimators rather than the view's
 * own playback. playPulse and fadeIn each first cancel every known animator and the pending pulse
 * callback, so at most one of these animators runs at a time. Each method builds its animator once
 * through createAnimator and reuses it on later calls.
 */
package com.brileto.color.phone.ringtone.flash.horoscope;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.PulseRestarter;
import com.brileto.color.phone.ringtone.flash.ViewInvalidator;

public class HoroscopeLottieAnimationView extends LottieAnimationView {

    private ValueAnimator pulseAnimator;
    public ValueAnimator loopAnimator;
    private ValueAnimator fadeInAnimator;
    /**
     * Posted by playPulse 1500 ms after the pulse starts, and removed again by cancelAnimations.
     */
    private final Runnable pulseRestarter = new PulseRestarter(this);

    public HoroscopeLottieAnimationView(Context context) {
        super(context);
    }

    public HoroscopeLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoroscopeLottieAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 0~25%
     */
    public final void playPulse() {
        cancelAnimations();

        if (pulseAnimator == null) {
            pulseAnimator = createAnimator(0F, 0.25F, false);
        }
        pulseAnimator.start();
        // The pulse animator lasts 6070 × 0.25 = 1517 ms, so this callback fires just before that
        // run ends.
        postDelayed(pulseRestarter, 1500L);
    }

    /**
     * 0~100%
     */
    public final void fadeIn() {
        cancelAnimations();

        if (fadeInAnimator == null) {
            fadeInAnimator = createAnimator(0F, 1F, false);
        }
        fadeInAnimator.start();
    }

    public final void cancelAnimations() {
        removeCallbacks(pulseRestarter);
        if (pulseAnimator != null)
            pulseAnimator.cancel();
        if (loopAnimator != null)
            loopAnimator.cancel();
        if (fadeInAnimator != null)
            fadeInAnimator.cancel();
    }

    /**
     * Duration scales with the span: the full 0 to 1 range gets 6070 ms, and 0 to 0.25 gets (int)
     * 1517.5 = 1517 ms. With repeat true, the animator is set to repeat 1000 times after its first
     * run.
     */
    public final ValueAnimator createAnimator(float starValue, float endValue, boolean repeat) {
        ValueAnimator animator = ValueAnimator.ofFloat(starValue, endValue);
        animator.addUpdateListener(new ViewInvalidator(this));
        if (repeat) {
            animator.setRepeatCount(1000);
        }
        animator.setDuration((int) (6070.0F * (endValue - starValue)));
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

}
