package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.game.luckydraw.LuckyDrawActivity;

/** Starts the lucky draw's falling clovers once its screen has settled. */
public class DelayedStartTask implements Runnable {
    private final LuckyDrawActivity activity;

    public DelayedStartTask(LuckyDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.fallingSurfaceView.start();
        }
    }
}
