/*
 * Alpha interpolator that climbs from 0 to getMaxAlpha() over the first
 * getEaseInDurationFraction() of the input, then holds there; subclasses change only these two
 * hooks.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.fade;

import android.support.annotation.Keep;
import android.view.animation.Interpolator;

@Keep
public class CubicEaseIn implements Interpolator {

    protected float getMaxAlpha() {
        return 1f;
    }

    protected float getEaseInDurationFraction() {
        return .2f;
    }
    
    @Override
    public float getInterpolation(float input) {
        final float max = getMaxAlpha();
        final float fraction = getEaseInDurationFraction();
        if (input < fraction) {
            // x falls from 1 at input 0 to 0 at the fraction: input 0.1 with fraction 0.2 gives
            // x=0.5, so 0.875 of max.
            float x = (fraction - input) / fraction;
            return max * (1 - x * x * x);
        } else {
            return max;
        }
    }
}
