/*
 * Scale curve rising from 0 to 1 as sin(π/2·√x), fast early; x=0.25 already gives about 0.71.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.scale;

import android.support.annotation.Keep;
import android.view.animation.Interpolator;

@Keep
public class Bomb implements Interpolator {

    @Override
    public float getInterpolation(float x) {
        return (float) Math.sin(Math.PI / 2 * Math.sqrt(x));
    }
}
