/*
 * Slides the rating container of a ThemeRateLayout up into place over 300 ms, slowing as it goes,
 * and shows it when the slide starts; run it after layout, because a container whose height is
 * still zero gets no slide.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.desktop.ThemeRateLayout;

/**
 * Slides the rating prompt's container up from below its place.
 */
public class ShowRateTask implements Runnable {
    private final ThemeRateLayout layout;

    public ShowRateTask(ThemeRateLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Starts one full height below its place: a container 200 px tall begins at translationY
        // 200 and ends at 0.
        layout.rateContainer.setTranslationY(layout.rateContainer.getHeight());
        layout.rateContainer.animate().setDuration(300L).translationY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimationEndListener() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        // Shown only once the slide starts, so it never appears at its resting
                        // place first.
                        layout.rateContainer.setVisibility(View.VISIBLE);
                    }
                }).start();
    }
}
