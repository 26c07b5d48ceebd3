package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.applock.forgetpassword.timepickerview.WheelView;

/** Runs the wheel item selected listener which will be able to retrieve the value. */
public final class WheelItemSelectedRunnable implements Runnable {

    final WheelView wheelView;

    public WheelItemSelectedRunnable(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void run() {
        // Needs itemSelectedListener to be set; the index is read when this runs, not when it was
        // posted.
        wheelView.itemSelectedListener.onIndexChanged(wheelView.getCurrentItem());
    }
}
