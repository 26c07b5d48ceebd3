/*
 * Alpha curve falling from 1 at x=0 to 0 at x=1, fastest early; x=0.25 gives 1−sin(π/4)≈0.29.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.fade;

import android.support.annotation.Keep;
import android.view.animation.Interpolator;

@Keep
public class BombOut implements Interpolator {
    
    @Override
    public float getInterpolation(float x) {
        return 1.0f - (float) Math.sin(Math.PI / 2 * Math.sqrt(x));
    }
}
