/*
 * Scales a workspace page down and fades it while sliding it by the page width as it scrolls.
 * resetView restores scale, alpha and translation.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

public class ShrinkEffect extends TransitionEffect {

    public ShrinkEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationX(0);
        }
    }

    @Override
    public void applyTransform(View view, TransitionBgView bgView, float progress) {
        // Scale uses the signed progress while alpha uses its absolute value. At progress 0.3 the
        // page is 0.7 size with alpha 0.7, but at -0.3 it grows to 1.3 while alpha is still 0.7.
        view.setScaleX(1 - progress);
        view.setScaleY(1 - progress);
        view.setAlpha(1 - Math.abs(progress));
        view.setTranslationX((isRtl ? -progress : progress) * getPageWidth());
    }

    @Override
    public String toString() {
        return "Shrink";
    }
}
