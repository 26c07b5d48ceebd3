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
        // The pager's own scroll moves the pages; nothing to undo.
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
