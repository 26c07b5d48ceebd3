/*
 * Restarts the safe box guide's Lottie animation each time it runs, as long as the activity has an
 * animation view and is not finishing.
 */
package com.brileto.color.phone.ringtone.flash;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxGuideActivity;

/** Plays the safe box guide's animation again while the guide is open. */
public class GuideReplayRunnable implements Runnable {
    private final SafeBoxGuideActivity activity;

    public GuideReplayRunnable(SafeBoxGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LottieAnimationView view = SafeBoxGuideActivity.getAnimationView(activity);
        // Skipping a finishing activity makes a run posted before finish do nothing.
        if (view != null && !activity.isFinishing()) {
            view.playAnimation();
        }
    }
}
