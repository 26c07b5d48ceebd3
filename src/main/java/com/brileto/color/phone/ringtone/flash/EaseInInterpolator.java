package com.brileto.color.phone.ringtone.flash;

import android.view.animation.Interpolator;

/** Ease-in: starts slow and speeds up (cubic), e.g. 0.5 gives 0.125. */
public class EaseInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * input;
    }
}
