/*
 * Runs wheel actions on the thread of the looper it is bound to, using message codes: 1000
 * redraws, 2000 starts a FLING smooth scroll and 3000 notifies the item selection. Any other code
 * is ignored. Because it uses the no-argument Handler constructor, it binds to the looper of the
 * thread that creates it, so it has to be created on the UI thread.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Message;

import com.brileto.color.phone.ringtone.flash.applock.forgetpassword.timepickerview.WheelView;

public final class WheelHandler extends Handler {
    final WheelView wheelView;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;

            case 2000:
                wheelView.smoothScroll(WheelView.ScrollAction.FLING);
                break;

            case 3000:
                wheelView.notifyItemSelected();
                break;
        }
    }
}
