/*
 * Interpolator that ignores its input and always returns 1, keeping the property at full value.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.fade;

import android.support.annotation.Keep;
import android.view.animation.Interpolator;

@Keep
public class Trivial implements Interpolator {
    @Override
    public float getInterpolation(float in) {
        return 1f;
    }
}
