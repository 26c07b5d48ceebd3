/*
 * Slides the outgoing view off to the left by the host's measured width while the incoming view
 * slides in from the right, both over DURATION milliseconds. The outgoing view is removed from the
 * host when its slide ends. The swap callback runs only when the incoming slide ends, not when it
 * is cancelled.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class SlideSwitchAnimation implements SwitchAnimation {
    private static final int DURATION = 500;

    @Override
    public void animateSwitch(final AdHostView host, final View outView, final View inView, final Runnable runnable) {
        if (outView != null) {
            outView.animate().translationX(-host.getMeasuredWidth()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    host.removeView(outView);
                }
            }).start();
        }

        // Starts the incoming view one host width to the right, for example 1080 px, so that
        // animating to 0 brings it exactly into place.
        inView.setTranslationX(host.getMeasuredWidth());
        final ViewPropertyAnimator animator = inView.animate();
        animator.translationX(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                runnable.run();
                // The listener is cleared because a view reuses its ViewPropertyAnimator, so a
                // later animate() call on this view would otherwise trigger it again.
                animator.setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animator.setListener(null);
            }
        }).start();
    }
}
