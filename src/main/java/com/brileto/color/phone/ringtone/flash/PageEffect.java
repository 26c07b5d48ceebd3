/*
 * Turns a workspace page like a book page hinged on one edge: it rotates about the Y axis, fades
 * and slides by the page width as progress moves away from zero. resetView clears those three
 * properties.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

public class PageEffect extends TransitionEffect {

    public PageEffect(Launcher launcher) {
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
        // A pivot at x 0 keeps the left edge fixed; at progress 0.5 in left-to-right layout the
        // page is turned -35 degrees, half transparent and shifted half a page width.
        view.setPivotX(0);
        view.setPivotY(view.getHeight() / 2);
        CameraDistanceHelper.setCameraDistance(view, 8 * view.getHeight());
        view.setRotationY((isRtl ? -1 : 1) * -progress * 70);
        view.setAlpha(1 - Math.abs(progress));
        view.setTranslationX((isRtl ? -1 : 1) * progress * getPageWidth());
    }

    @Override
    public String toString() {
        return "Page";
    }
}
