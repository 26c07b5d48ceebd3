/*
 * Switches views with no animation: it removes the outgoing view from the host at once, if there
 * is one, then runs the swap callback synchronously.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

class InstantSwitchAnimation implements SwitchAnimation {
    @Override
    public void animateSwitch(AdHostView host, View outView, View inView, Runnable runnable) {
        if (outView != null) {
            host.removeView(outView);
        }

        runnable.run();
    }
}
