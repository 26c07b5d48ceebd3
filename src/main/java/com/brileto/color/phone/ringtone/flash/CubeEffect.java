package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

/**
 * Page transition "Cube": pages turn as the faces of a cube, about their outer edge.
 */
public class CubeEffect extends TransitionEffect {

    public CubeEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setRotationY(0);
        }
    }

    @Override
    protected void applyTransform(View view, TransitionBgView bgView, float progress) {
        // Progress 0.5 turns the page -45 degrees about its right edge (left-to-right layout).
        float dir = isRtl ? -1 : 1;
        view.setCameraDistance(8 * view.getWidth() * view.getResources().getDisplayMetrics().density);
        view.setPivotX(progress < 0 ? 0 : view.getWidth());
        view.setPivotY(view.getHeight() / 2f);
        view.setRotationY(dir * -90 * progress);
    }

    @Override
    public String toString() {
        return "Cube";
    }
}
