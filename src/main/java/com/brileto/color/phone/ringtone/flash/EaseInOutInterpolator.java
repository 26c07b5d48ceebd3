package com.brileto.color.phone.ringtone.flash;

import android.view.animation.Interpolator;

/** Ease-in-out: slow at both ends (cubic), e.g. 0.25 gives 0.0625 and 0.5 gives 0.5. */
public class EaseInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return 4f * input * input * input;
        }
        float f = 2f * input - 2f;
        return 0.5f * f * f * f + 1f;
    }
}
