package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

/**
 * Page transition "Bounce": the page dips down as it slides and comes back up.
 */
public class BounceTransitionEffect extends TransitionEffect {

    public BounceTransitionEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setTranslationY(0);
        }
    }

    @Override
    protected void applyTransform(View view, TransitionBgView bgView, float progress) {
        float p = Math.abs(progress);
        // Deepest dip (a fifth of the page height) at half way.
        view.setTranslationY((float) Math.sin(Math.PI * p) * view.getHeight() / 5f);
    }

    @Override
    public String toString() {
        return "Bounce";
    }
}
