/*
 * Forwards a timer view's event to the owning builder's TimerListener, reading it at event time so
 * a listener set later is used.
 */
package com.brileto.color.phone.ringtone.flash;

import com.inmobi.ads.NativeTimerView;

final class TimerEventsAdapter implements NativeTimerView.V {
    final TimerAdElement timerElement;
    final NativeAdViewBuilder owner;

    TimerEventsAdapter(NativeAdViewBuilder owner, TimerAdElement timerAdElement) {
        this.owner = owner;
        this.timerElement = timerAdElement;
    }

    @Override
    public final void do__2() {
        // A null listener drops the event silently.
        if (this.owner.timerListener != null) {
            this.owner.timerListener.onTimerEvent(this.timerElement);
        }
    }
}
