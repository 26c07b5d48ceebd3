/*
 * Plays a fixed shake of six steps and broadcasts the current angle to every registered listener.
 * First come three roll steps (0 to 30, 30 to -30, -30 to 0), then three pitch steps (0 to 20, 20
 * to -20, -20 to 0). Each step takes 500 ms with a cubic-bezier ease, so the whole sequence lasts
 * 3 s. Roll steps call onRoll and pitch steps call onPitch; when the set ends, finished is set and
 * every listener gets onFinished. Restarting builds a new AnimatorSet each time.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ShakeAnimator {
    private AnimatorSet animatorSet;
    private boolean finished;
    /**
     * Plain list: the same listener added twice gets every callback twice, and null entries are
     * skipped when dispatching.
     */
    private List<Listener> listeners;
    private Interpolator interpolator;

    public ShakeAnimator() {
        this.animatorSet = new AnimatorSet();
        this.listeners = new ArrayList<>();
    }

    public void start() {
        this.startSequence();
    }

    private void startSequence() {
        if(this.animatorSet.isRunning()) {
            // Cancelling an Android animator also ends it, so the old set's end listener sends
            // onFinished before the new sequence begins.
            this.animatorSet.cancel();
        }

        // Must be set before the create calls below, because they read this field when building
        // each step.
        this.interpolator = InterpolatorFactory.cubicBezier(0.5f, 0.01f, 0.5f, 0.98f);

        // Roll left and right first, then pitch forward and back
        List<Animator> items = new ArrayList<>(6);
        items.add(createRollAnimator(0f, 30f));
        items.add(createRollAnimator(30f, -30f));
        items.add(createRollAnimator(-30f, 0f));
        items.add(createPitchAnimator(0f, 20f));
        items.add(createPitchAnimator(20f, -20f));
        items.add(createPitchAnimator(-20f, 0f));

        this.animatorSet = new AnimatorSet();
        // Steps run one after another, so roll fully returns to 0 before any pitch value is sent.
        this.animatorSet.playSequentially(items);
        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                finished = true;
                for(Listener listener : listeners) {
                    if(listener != null) {
                        listener.onFinished();
                    }
                }
            }
        });

        this.animatorSet.start();
        // Cleared after start so isRunning reports the new set rather than the end of a cancelled
        // one.
        this.finished = false;
    }

    private ValueAnimator createPitchAnimator(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(500);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                for(Listener listener : listeners) {
                    if(listener != null) {
                        listener.onPitch(angle);
                    }
                }
            }
        });
        return animator;
    }

    private ValueAnimator createRollAnimator(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(500);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                for(Listener listener : listeners) {
                    if(listener != null) {
                        listener.onRoll(angle);
                    }
                }
            }
        });
        return animator;
    }

    public void addListener(Listener listener) {
        // Listeners can be added at any time; steps already running read the list on each frame.
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        // List.remove drops only the first matching entry, so a listener added twice keeps one
        // registration.
        this.listeners.remove(listener);
    }

    public boolean isRunning() {
        // Once the end callback has run, this reports false even before the set's own state is
        // checked.
        if(this.finished) {
            return false;
        }
        return this.animatorSet.isRunning();
    }

    public void cancel() {
        // Ending through cancel still triggers the end listener, so listeners receive onFinished.
        this.animatorSet.cancel();
    }

    public interface Listener {
        void onPitch(float angle);

        void onRoll(float angle);

        void onFinished();
    }
}
