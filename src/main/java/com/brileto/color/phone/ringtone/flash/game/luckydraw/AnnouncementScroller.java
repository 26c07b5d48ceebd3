/*
 * Scrolls the AnnouncementView down by 20 dp, then reposts itself on the view's scrollHandler, so
 * it repeats every 2.5 seconds until it is removed from that handler.
 */
package com.brileto.color.phone.ringtone.flash.game.luckydraw;

import com.brileto.color.phone.ringtone.flash.DensityUtils;

final class AnnouncementScroller implements Runnable {
    final AnnouncementView view;

    AnnouncementScroller(AnnouncementView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.smoothScrollBy(0, DensityUtils.dpToPx(20.0F));

        view.scrollHandler.postDelayed(this, 2500);
    }
}
