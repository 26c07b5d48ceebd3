package com.brileto.color.phone.ringtone.flash;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolators of the touch effects.
 */
public final class FlashInterpolators {

    private FlashInterpolators() {
    }

    /** Sprites fly out fast and slow down. */
    public static Interpolator defaultInterpolator() {
        return new DecelerateInterpolator(1.5f);
    }
}
