/*
 * Rolls a workspace page about its centre in the screen plane, up to half a turn at progress 1,
 * while translating it. resetView zeroes both rotation and translation.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

public class RollEffect extends TransitionEffect {

    public RollEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setRotation(0);
            view.setTranslationX(0);
        }
    }

    @Override
    protected void applyTransform(View view, TransitionBgView bgView, float progress) {
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.setRotation((isRtl ? -1 : 1) * -progress * 180);
        // Unlike PageEffect, the translation is negated: at progress 0.5 in left-to-right layout
        // the page moves left by half a page width and rotates -90 degrees.
        view.setTranslationX(-progress * (isRtl ? -1 : 1) * getPageWidth());
    }

    @Override
    public String toString() {
        return "Roll";
    }
}
