/*
 * Applies ShakeAnimator angles to two views to give a 3D shake. start waits 100 ms on secondView's
 * message queue before running startAnimation. That step turns on hardware layers, sizes the
 * translation offset, subscribes this object and starts the animator. Roll and pitch rotate both
 * views, and secondView is also shifted by the offset times the sine of the angle. onFinished
 * turns the layers off again. stop drops the animator, and the next start creates a fresh one.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

public class ShakeEffectView implements ShakeAnimator.Listener {
    private View firstView;

    private View secondView;

    private ShakeAnimator animator;

    private float translationOffset;

    public ShakeEffectView(View firstView, View secondView, ShakeAnimator animator) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.animator = animator;
    }

    public void start() {
        ensureAnimator();
        // Delay runs on secondView's handler; stop removes the same runnable, so a start still
        // waiting never fires.
        secondView.postDelayed(startRunnable, 100);
    }

    private void ensureAnimator() {
        if (this.animator == null) {
            this.animator = new ShakeAnimator();
        }
    }

    public void stop() {
        secondView.removeCallbacks(startRunnable);
        if (animator != null && animator.isRunning()) {
            // Cancel ends the set, which calls onFinished here and resets the layer types before
            // this view unsubscribes.
            animator.cancel();
            animator.removeListener(this);
            animator = null;
        }
    }

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimation();
        }
    };

    private void startAnimation() {
        firstView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        secondView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Offset is 4% of firstView's height: at height 500 the offset is 20 px, and a 30° roll
        // shifts secondView by -20 × sin 30° = -10 px.
        translationOffset = firstView.getHeight() * 0.04f;
        animator.addListener(this);
        animator.start();
    }

    private float computeTranslation(float offset, float angle) {
        return (float) (offset * Math.sin(angle * Math.PI / 180.0));
    }

    @Override
    public void onPitch(float angle) {
        firstView.setRotationX(angle);
        secondView.setRotationX(angle);
        secondView.setTranslationY(computeTranslation(translationOffset, angle));
    }

    @Override
    public void onRoll(float angle) {
        firstView.setRotationY(angle);
        secondView.setRotationY(angle);
        // The sign is negated on the x axis only, so roll moves secondView against the angle while
        // pitch moves it with the angle.
        secondView.setTranslationX(-computeTranslation(translationOffset, angle));
    }

    @Override
    public void onFinished() {
        firstView.setLayerType(View.LAYER_TYPE_NONE, null);
        secondView.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
