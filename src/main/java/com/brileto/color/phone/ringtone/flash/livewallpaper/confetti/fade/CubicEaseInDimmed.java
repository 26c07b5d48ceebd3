/*
 * Same cubic ease-in as CubicEaseIn, but levelling off at alpha 0.7 instead of 1.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper.confetti.fade;

import android.support.annotation.Keep;

@Keep
public class CubicEaseInDimmed extends CubicEaseIn {

    @Override
    protected float getMaxAlpha() {
        return 0.7f;
    }
}
