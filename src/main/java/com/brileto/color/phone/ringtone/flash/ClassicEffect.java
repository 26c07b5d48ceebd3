package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

/**
 * Page transition "Classic": pages slide side by side, untouched.
 */
public class ClassicEffect extends TransitionEffect {

    public ClassicEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setAlpha(1f);
            view.setRotationY(0);
            view.setRotationX(0);
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    @Override
    protected void applyTransform(View view, TransitionBgView bgView, float progress) {
        // The pager's own scroll moves the pages; nothing else changes.
    }

    @Override
    public String toString() {
        return "Classic";
    }
}
