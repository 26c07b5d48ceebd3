/*
 * Scale curve: cubic growth from 0 to 1 over input 0–0.2, hold at 1 until 0.9, then a linear drop
 * toward 0 over the last tenth, and 0 from 1 on.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.scale;

import android.support.annotation.Keep;
import android.view.animation.Interpolator;

@Keep
public class LargeThenSmall implements Interpolator {

    @Override
    public float getInterpolation(float in) {
        float out;
        if (in < 0.2f) {
            float fraction = (0.2f - in) / 0.2f;
            out = 1 - (fraction * fraction * fraction);
        } else if (in < 0.9f) {
            out = 1f;
        } else if (in < 1f) {
            // The divisor is about 0.1, the width of this segment, so input 0.95 yields 0.5.
            out = 1 - ((in - 0.9f) / 0.100000024f);
        } else {
            out = 0f;
        }
        return out;
    }
}
