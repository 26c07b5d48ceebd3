package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * A loading progress that moves by itself from a start to an end value over a duration, slowing
 * down as it goes, and stops at factor x end until the real progress is set (setProgress). The
 * listener hears every step.
 */
public class ProgressAnimator {

    public interface Listener {
        void onProgressUpdate(ProgressAnimator animator);
    }

    private final float from;
    private final float to;
    private final long duration;
    private float factor = 1f;
    private float progress;
    private Listener listener;
    private ValueAnimator animator;

    public ProgressAnimator(float from, float to, long duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        this.progress = from;
    }

    /** The share of the way (0..1) the progress runs on its own. */
    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void start() {
        cancel();
        progress = from;
        animator = ValueAnimator.ofFloat(from, from + (to - from) * factor);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            if (value >= progress) {
                update(value);
            }
        });
        animator.start();
    }

    /** A real progress value; it is taken when it is ahead of the animated one. */
    public void setProgress(float value) {
        if (value > progress) {
            if (value >= to) {
                cancel();
            }
            update(Math.min(value, to));
        }
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void update(float value) {
        progress = value;
        if (listener != null) {
            listener.onProgressUpdate(this);
        }
    }
}
