/*
 * Alpha stays 1 for the first half, then becomes 1−x^(1/8): about 0.08 at x=0.5, reaching 0 at
 * x=1.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.fade;

import android.support.annotation.Keep;
import android.view.animation.Interpolator;

@Keep
public class SlowOut implements Interpolator {
    
    @Override
    public float getInterpolation(float x) {
        return (x < 0.5) ? 1f : 1f - (float) Math.sqrt(Math.sqrt(Math.sqrt(x)));
    }
}
