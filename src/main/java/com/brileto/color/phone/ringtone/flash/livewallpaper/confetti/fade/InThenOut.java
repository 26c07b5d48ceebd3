/*
 * Piecewise alpha curve: cubic rise from 0 to 1 over input 0–0.2, hold at 1 until 0.6, linear fall
 * toward 0 until 1, then 0.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.fade;

import android.support.annotation.Keep;
import android.view.animation.Interpolator;

@Keep
public class InThenOut implements Interpolator {

    @Override
    public float getInterpolation(float in) {
        float out;
        if (in < 0.2f) {
            float fraction = (0.2f - in) / 0.2f;
            out = 1 - (fraction * fraction * fraction);
        } else if (in < 0.6f) {
            out = 1f;
        } else if (in < 1f) {
            // The divisor is about 0.4, the width of this segment, so input 0.8 yields 0.5.
            out = 1 - ((in - 0.6f) / 0.39999998f);
        } else {
            out = 0f;
        }
        return out;
    }
}
