/*
 * Tilts a page up to 30 degrees per unit of progress while moving it along an arc of radius 2.3
 * page heights, combined with a horizontal slide of the page width. resetView clears rotation and
 * both translations.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

public class WindmillEffect extends TransitionEffect {

    public WindmillEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetView(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setRotation(0);
        }
    }

    @Override
    public void applyTransform(View view, TransitionBgView bgView, float progress) {
        view.setRotation((isRtl ? -1 : 1) * -progress * 30);

        float d = 2.3f * view.getHeight();
        float drag = (float) Math.toRadians(progress * 30);
        // At progress 0.5 the angle is 15 degrees. The page drops by d times (1 - cos 15°), about
        // 0.034 d, and its half-page slide is reduced by d times sin 15°, about 0.26 d.
        float x = progress * getPageWidth() - (float) Math.sin(drag) * d;
        view.setTranslationX((isRtl ? -1 : 1) * x);
        view.setTranslationY(d * (1 - (float) Math.cos(drag)));
    }

    @Override
    public void transformNeighbor(View page, TransitionBgView bgView, float progress) {
        applyTransform(page, null, progress < 0 ? 1 + progress : progress - 1);
    }

    @Override
    public String toString() {
        return "Windmill";
    }
}
