/*
 * Scales down and fades a page by its distance from the transition's centre, and restores full
 * size and opacity on reset.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

/**
 * Page transition "Extrusion": the leaving page shrinks and fades as it slides off.
 */
public class ExtrusionEffect extends TransitionEffect {

    public ExtrusionEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    @Override
    protected void applyTransform(View view, TransitionBgView bgView, float progress) {
        float p = Math.abs(progress);
        // A progress of 0 gives scale 1 and alpha 1, ±0.5 gives scale 0.8 and alpha 0.5, and ±1
        // gives scale 0.6 and alpha 0.
        float scale = 1 - 0.4f * p;
        // A centred pivot makes the page shrink toward its middle rather than toward a corner.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(1 - p);
    }

    @Override
    public String toString() {
        return "Extrusion";
    }
}
