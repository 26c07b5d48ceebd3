/*
 * Same curve as CubicEaseIn, with the ramp spanning 80% of the input instead of 20%.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.fade;

import android.support.annotation.Keep;

@Keep
public class CubicEaseInSlow extends CubicEaseIn {

    @Override
    protected float getEaseInDurationFraction() {
        return .8f;
    }
}
