package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.game.luckydraw.LuckyDrawEraseView;

/** Points at the scratch card: its sparkle plays over the card. */
public class ShowGuideTask implements Runnable {
    private final LuckyDrawEraseView eraseView;

    public ShowGuideTask(LuckyDrawEraseView eraseView) {
        this.eraseView = eraseView;
    }

    @Override
    public void run() {
        eraseView.sparkleAnim.setVisibility(View.VISIBLE);
        eraseView.sparkleAnim.playAnimation();
    }
}
