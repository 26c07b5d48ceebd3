/*
 * Spins a workspace page about its vertical centre line while fading it and sliding it by the page
 * width. At progress 1 it is edge-on at 90 degrees and fully transparent. resetView restores
 * translation, alpha and Y rotation.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

public class RotationEffect extends TransitionEffect {

    public RotationEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setTranslationX(0);
            view.setAlpha(1f);
            view.setRotationY(0);
        }
    }

    @Override
    protected void applyTransform(View view, TransitionBgView bgView, float progress) {
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        CameraDistanceHelper.setCameraDistance(view, 8 * view.getHeight());
        // This matches PageEffect except that the pivot is the centre and the turn reaches 90
        // degrees. At progress -0.25 in left-to-right layout the page turns 22.5 degrees, has
        // alpha 0.75 and is shifted a quarter page left.
        view.setRotationY((isRtl ? -1 : 1) * -progress * 90);
        view.setAlpha(1 - Math.abs(progress));
        view.setTranslationX((isRtl ? -1 : 1) * progress * getPageWidth());
    }

    @Override
    public String toString() {
        return "Rotation";
    }
}
