package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the views shown over other apps (guides over the system chooser). A subclass animates
 * its own entry and exit; the plain form shows and dismisses at once.
 */
public abstract class FloatWindowView extends FrameLayout {

    public FloatWindowView(Context context) {
        super(context);
    }

    /** Runs the entry animation; the listener, when given, hears when the view is shown. */
    public void animateShow(FloatWindowListener listener) {
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * Runs the exit animation. isFling is true when the user flung the view away, isSwitched
     * when another float window replaces it.
     */
    public void animateDismiss(boolean isFling, boolean isSwitched) {
    }
}
