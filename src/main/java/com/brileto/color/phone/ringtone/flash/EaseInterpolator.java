package com.brileto.color.phone.ringtone.flash;

import android.view.animation.Interpolator;

/**
 * Ease-out: starts fast and slows into the end (cubic), e.g. 0.5 gives 0.875.
 */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float remaining = 1f - input;
        return 1f - remaining * remaining * remaining;
    }
}
