package com.brileto.color.phone.ringtone.flash;

import android.view.animation.OvershootInterpolator;

/** Runs a little past the end and settles back: the more tension, the farther past. */
public class TensionInterpolator extends OvershootInterpolator {

    public TensionInterpolator(float tension) {
        super(tension);
    }
}
