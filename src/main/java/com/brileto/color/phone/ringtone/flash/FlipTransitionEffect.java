package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

/**
 * Page transition "Flip": the page flips over about its vertical centre line; the back half is hidden.
 */
public class FlipTransitionEffect extends TransitionEffect {

    public FlipTransitionEffect(Launcher launcher) {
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
        float dir = isRtl ? -1 : 1;
        view.setCameraDistance(8 * view.getWidth() * view.getResources().getDisplayMetrics().density);
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.setRotationY(dir * -180 * progress);
        // The page stays in place while it turns; past half a turn its back would show.
        view.setTranslationX(dir * progress * getPageWidth());
        view.setAlpha(Math.abs(progress) < 0.5f ? 1f : 0f);
    }

    @Override
    public String toString() {
        return "Flip";
    }
}
