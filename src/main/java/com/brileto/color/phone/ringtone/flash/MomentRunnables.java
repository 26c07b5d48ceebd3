package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.moment.chimes.MomentLayout;

/** Work the wind chime posts for the moment hub. */
public class MomentRunnables {

    /** Closes the hub (after the chime opened a game over it). */
    public static Runnable forLayout(final MomentLayout layout) {
        return () -> Launcher.from(layout.getContext()).stateManager().finishView(false, layout);
    }
}
